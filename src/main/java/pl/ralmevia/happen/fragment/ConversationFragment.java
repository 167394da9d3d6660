/*
 * Shows a chat with one user, whose id comes in through the arguments that newInstance sets and
 * onCreate reads. onViewCreated attaches an empty adapter, wires the listeners and calls
 * getUserData. On success, getUserData fills the header and then loads that user's messages from
 * the local datastore. Typed text and location messages both pass through sendMessage(String),
 * which does nothing until mUser has loaded. newMessageFromPush reloads the local messages.
 */
package pl.ralmevia.happen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.MainActivity;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.ConversationListAdapter;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.event.CloseConversationEventBus;
import pl.ralmevia.happen.event.ProfileEventBus;
import pl.ralmevia.happen.utils.DeviceUtility;
import pl.ralmevia.happen.view.FontEditText;
import pl.ralmevia.happen.view.FontTextView;

import roboguice.inject.InjectView;

public class ConversationFragment extends RoboEventFragment {

    @InjectView(R.id.listView)
    ListView mListView;
    @InjectView(R.id.loading)
    FrameLayout mLoading;
    @InjectView(R.id.back_action)
    View mBackAction;
    @InjectView(R.id.headText)
    FontTextView mHeadText;
    @InjectView(R.id.message)
    FontEditText mMessageInput;
    @InjectView(R.id.send_button)
    View mSendButton;
    @InjectView(R.id.navi)
    View mSendLocalization;
    private ConversationListAdapter mAdapter;
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM_USER_ID = "param1";
    private String userId;
    /**
     * Stays null until getUserData's callback finds the user; updateUI and sendMessage check it.
     */
    private User mUser = null;

    /**
     * Putting the id in the arguments Bundle lets it survive when the framework recreates the
     * fragment.
     */
    public static ConversationFragment newInstance(String userId) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    public ConversationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty and is filled by loadMessagesForMeLocal.
        ArrayList<Message> items = new ArrayList<>();
        mAdapter = new ConversationListAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        // Must run after mAdapter exists, because it registers a listener on the adapter.
        setListeners();
        getUserData();
    }

    private void setListeners() {
        mBackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Happen.getBus().post(new CloseConversationEventBus());
            }
        });

        mMessageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is the Enter key
                if (keyCode == 66) {
                    sendMessage();
                    // Returning true consumes the key event.
                    return true;
                }
                return false;
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        mAdapter.setOnDataChangedListener(new ConversationListAdapter.OnDataChanged() {
            @Override
            public void onDataChanged() {
                // Moves the list to its last row after each data change.
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        });

        mHeadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Happen.getBus().post(new ProfileEventBus(userId));
            }
        });

        mSendLocalization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static location held by MainActivity; it is null when no location is
                // known.
                ParseGeoPoint geoPoint = MainActivity.geoPoint;
                JSONObject object = new JSONObject();
                if (geoPoint != null) {
                    JSONObject geo = new JSONObject();
                    try {
                        geo.put("lat", geoPoint.getLatitude());
                        geo.put("lon", geoPoint.getLongitude());
                        object.put("position", geo);
                        // location messages are marked with a leading section sign
                        sendMessage("\u00a7" + object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry. Your location is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void getUserData() {
        // The header stays hidden until the user loads, and the overlay shows until the messages
        // load.
        mHeadText.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
        ParseQuery<User> query = new ParseQuery<>(User.class);
        // whereMatches uses the id as a regular expression, and setLimit(1) keeps at most one
        // result.
        query.whereMatches("objectId", userId);
        query.setLimit(1);
        // When offline, reads the cached user; when online, the query goes to the server.
        if (!DeviceUtility.isOnline(Happen.getContext())) {
            query.fromLocalDatastore();
        }
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> users, ParseException e) {
                // On an error or an empty result, only the stack trace may print, and the overlay
                // and hidden header stay as they are.
                if (e == null) {
                    if (users != null && !users.isEmpty()) {
                        mUser = users.get(0);
                        updateUI();
                        // Messages load only after the user is found, so an unknown id leaves the
                        // list empty.
                        loadMessagesForMeLocal();
                    }
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadMessagesForMeLocal() {
        ParseQuery<Message> query = new ParseQuery<>(Message.class);
        // Reads only the local datastore, whatever the connectivity.
        query.fromLocalDatastore();
        query.whereMatches("userId", userId);
        // Oldest first, so the newest message sits at the bottom of the list.
        query.orderByAscending("createdDate");
        query.findInBackground(new FindCallback<Message>() {
            @Override
            public void done(List<Message> messages, ParseException e) {
                // On error, the adapter and overlay are left unchanged.
                if (e == null) {
                    mAdapter.setAllItems(messages);
                    mAdapter.notifyDataSetChanged();
                    mLoading.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void updateUI() {
        if (mUser != null) {
            // Shows the first name and the getHowOld value, e.g. "X, 25".
            mHeadText.setText(mUser.getFirstName() + ", " + mUser.getHowOld());
            mHeadText.setVisibility(View.VISIBLE);
        }
    }

    private void sendMessage() {
        String message = mMessageInput.getText().toString();
        sendMessage(message);
    }

    private void sendMessage(String message) {
        // Requires a loaded user and non-empty text; otherwise nothing is sent and the input keeps
        // its text.
        if (mUser != null && message != null && !message.isEmpty() && !message.equals("")) {
            // Hands the recipient's objectId to the adapter and clears the input only after that
            // call returns.
            mAdapter.sendMessage(mUser.getObjectId(), message);
            mMessageInput.setText("");
        }
    }

    /**
     * Public hook that rereads the conversation from the local datastore.
     */
    public void newMessageFromPush() {
        loadMessagesForMeLocal();
    }

}
