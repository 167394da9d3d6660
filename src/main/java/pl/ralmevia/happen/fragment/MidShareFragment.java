package pl.ralmevia.happen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import pl.ralmevia.happen.HappenData;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.view.FontTextView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Page 1 of the vertical pager: the post about to be sent, and whether it is shared on Facebook
 * too.
 */
public class MidShareFragment extends RoboFragment {

    @InjectView(R.id.post_text)
    FontTextView mPostText;
    @InjectView(R.id.share_on_facebook)
    CheckBox mShareOnFacebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mid_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored value is set before the listener exists, so restoring it does not write it
        // back.
        mShareOnFacebook.setChecked(HappenData.getInstance().isShareOnFacebook());
        mShareOnFacebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HappenData.getInstance().setShareOnFacebook(isChecked);
            }
        });
        // This is called here because updatePostData may have run before the view existed.
        updatePostData();
    }

    /**
     * Shows the chosen action and time; until an action is chosen there is nothing to show.
     */
    public void updatePostData() {
        // mPostText is null until the view is injected, so early calls do nothing.
        if (mPostText != null && HappenData.getInstance().getAction() != null) {
            mPostText.setText(HappenData.getInstance().getPostInfo());
        }
    }
}
