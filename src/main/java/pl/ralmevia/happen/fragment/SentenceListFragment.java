package pl.ralmevia.happen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.ralmevia.happen.HappenData;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.SentenceListAdapter;
import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.enums.ActionEnum;
import pl.ralmevia.happen.view.FontTextView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * The list behind the home screen's pagers: with CHOOSE_WHAT the actions, with CHOOSE_WHEN the
 * times. A tap posts the pick, which MainActivity and HomeScreenFragment take back to the pagers.
 */
public class SentenceListFragment extends RoboFragment {

    @InjectView(R.id.title)
    FontTextView mTitle;
    @InjectView(R.id.list)
    ListView mList;
    @InjectResource(R.array.want_to_when)
    private String[] mWhenTime;

    private SentenceListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sentence_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mode is read once, when the view is created; a later change does not rebuild the
        // list.
        ActionEnum mode = HappenData.getInstance().getActionEnum();
        List<Action> items;
        // Any other mode, null included, lists the times.
        if (mode == ActionEnum.CHOOSE_WHAT) {
            mTitle.setText(R.string.choose_what);
            items = HappenData.getInstance().getAllActions();
        } else {
            // the adapter lists names, so each time is wrapped in an unsaved Action
            mTitle.setText(R.string.choose_when);
            items = new ArrayList<Action>();
            // The times keep the order of the resource array.
            for (String time : mWhenTime) {
                Action a = new Action();
                a.setName(time);
                items.add(a);
            }
        }
        mAdapter = new SentenceListAdapter(getActivity(), items, mode);
        mList.setAdapter(mAdapter);
    }

    /**
     * Only call this after onViewCreated; mAdapter is null before that.
     */
    public void setAllActions(List<Action> allActions) {
        mAdapter.setAllActions(allActions);
    }
}
