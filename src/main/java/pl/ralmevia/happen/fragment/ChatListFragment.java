/*
 * Loads every locally stored Message in the background, newest first, and keeps one per user id to
 * build the list adapter. The search field passes its text to the adapter once that adapter
 * exists. The empty view follows the adapter's isThereNoConversationsAtAll, both when the adapter
 * is built and whenever it reports a data change. The drawer icon only posts OpenDrawerEventBus on
 * the app's bus.
 */
package pl.ralmevia.happen.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.ChatListListAdapter;
import pl.ralmevia.happen.adapter.result.ContactData;
import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.event.OpenDrawerEventBus;
import pl.ralmevia.happen.view.FontEditText;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Conversations: one row per contact of the locally stored messages, with that contact's newest
 * message, newest first.
 */
public class ChatListFragment extends RoboFragment {

    @InjectView(R.id.list)
    ListView mList;
    @InjectView(R.id.search)
    FontEditText mSearch;
    @InjectView(R.id.empty)
    View mEmpty;
    @InjectView(R.id.open_drawer)
    View mDrawerIcon;

    /**
     * Null until the first local query completes; the search watcher checks for that.
     */
    private ChatListListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Happen.getBus().post(new OpenDrawerEventBus());
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the query has built the adapter there is nothing to filter.
                if (mAdapter != null) {
                    mAdapter.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs on every view creation, so coming back to this page reads the datastore again.
        loadContacts();
    }

    private void loadContacts() {
        ParseQuery<Message> query = new ParseQuery<Message>(Message.class);
        // Reads only objects held in Parse's local datastore, with no server request.
        query.fromLocalDatastore();
        query.orderByDescending(Message.createdDate);
        query.findInBackground(new FindCallback<Message>() {
            @Override
            public void done(List<Message> messages, ParseException e) {
                // On an error the list is left without an adapter. A null activity means the
                // fragment was detached before the callback ran, so its views are not touched.
                if (e != null || getActivity() == null) {
                    return;
                }
                // newest first, so the first message of each contact is its newest
                Map<String, ContactData> contacts = new LinkedHashMap<String, ContactData>();
                // Example: messages [A at t3, B at t2, A at t1] give A with t3, then B with t2.
                // The LinkedHashMap keeps insertion order, so the rows stay newest first.
                for (Message m : messages) {
                    if (!contacts.containsKey(m.getUserId())) {
                        contacts.put(m.getUserId(), new ContactData(m));
                    }
                }
                mAdapter = new ChatListListAdapter(getActivity(), new ArrayList<ContactData>(contacts.values()));
                mAdapter.setOnDataChangedListener(new ChatListListAdapter.OnDataChanged() {
                    @Override
                    public void onDataChanged() {
                        // Recomputed from the adapter on each change it reports.
                        mEmpty.setVisibility(mAdapter.isThereNoConversationsAtAll() ? View.VISIBLE : View.GONE);
                    }
                });
                mList.setAdapter(mAdapter);
                // Sets the initial state; the listener above only covers changes the adapter
                // reports later.
                mEmpty.setVisibility(mAdapter.isThereNoConversationsAtAll() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
