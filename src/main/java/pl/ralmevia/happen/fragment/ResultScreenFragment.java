/*
 * Fills its list from the static MainActivity.statuses when the view is created, and later
 * replaces the list's contents through setStatuses. The refresh button shows the loading view and
 * posts RefreshFeedEventBus. The loading view stays up until a setStatuses call with notFinished
 * false hides it. The drawer icon posts OpenDrawerEventBus on the app's bus.
 */
package pl.ralmevia.happen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.MainActivity;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.result.ResultListAdapter;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.event.OpenDrawerEventBus;
import pl.ralmevia.happen.event.RefreshFeedEventBus;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Page 2 of the vertical pager: the feed, which its refresh button asks MainActivity for again.
 */
public class ResultScreenFragment extends RoboFragment {

    @InjectView(R.id.list)
    ListView mList;
    @InjectView(R.id.refresh)
    View mRefresh;
    @InjectView(R.id.loading)
    View mLoading;
    @InjectView(R.id.open_drawer)
    View mDrawerIcon;

    /**
     * Null until onViewCreated; setStatuses ignores calls made before then.
     */
    private ResultListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the feed may have arrived before this page was created
        mAdapter = new ResultListAdapter(getActivity(), MainActivity.statuses);
        mList.setAdapter(mAdapter);
        // Hidden at start; it is shown only by the refresh button or by setStatuses with
        // notFinished true.
        mLoading.setVisibility(View.GONE);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the post, so it is already visible while the refresh runs.
                mLoading.setVisibility(View.VISIBLE);
                Happen.getBus().post(new RefreshFeedEventBus());
            }
        });
        mDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Happen.getBus().post(new OpenDrawerEventBus());
            }
        });
    }

    /**
     * Replaces the feed; while notFinished more is coming, so the loading indicator stays up.
     */
    public void setStatuses(List<Status> statuses, boolean notFinished) {
        if (mAdapter == null) {
            // Calls made before the view exists are dropped.
            return;
        }
        // Replaces the adapter's items; notifyDataSetChanged makes the list redraw from them.
        mAdapter.setmItems(statuses);
        mAdapter.notifyDataSetChanged();
        mLoading.setVisibility(notFinished ? View.VISIBLE : View.GONE);
    }
}
