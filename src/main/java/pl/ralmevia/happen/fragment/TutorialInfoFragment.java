/*
 * Shows one tutorial page, made of an image and one of four text blocks chosen by a position from
 * 0 to 3. The position is set through setInfoPosition and also stored in the arguments. When the
 * view is created, the views are injected and initData reads the position from the arguments to
 * pick the page.
 */
package pl.ralmevia.happen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.ralmevia.happen.R;

import roboguice.RoboGuice;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class TutorialInfoFragment extends RoboFragment {

    /**
     * Bundle key for the page position.
     */
    private static final String ARG_INFO_POSITION = "info_position";

    /**
     * Defaults to 0, so a page that was never given a position shows the first page.
     */
    private int mInfoPosition;

    @InjectView(R.id.imgvInfo)
    ImageView mImgvInfo;
    @InjectView(R.id.llInfo_1)
    LinearLayout mLlInfo_1;
    @InjectView(R.id.llInfo_2)
    LinearLayout mLlInfo_2;
    @InjectView(R.id.llInfo_3)
    LinearLayout mLlInfo_3;
    @InjectView(R.id.llInfo_4)
    LinearLayout mLlInfo_4;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are injected here, before initData uses them.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
        initData();
    }

    /**
     * This must be called before the view is created, because initData reads the position only
     * once. If it is never called, the page shows position 0. It is kept in the arguments, so a
     * page the system recreates shows the same position.
     */
    public void setInfoPosition(int position){
        mInfoPosition = position;
        Bundle args = new Bundle();
        args.putInt(ARG_INFO_POSITION, position);
        setArguments(args);
    }

    private void initData() {
        // The arguments take precedence over the field, so a recreated page keeps its position.
        if (getArguments() != null) {
            mInfoPosition = getArguments().getInt(ARG_INFO_POSITION);
        }

        switch (mInfoPosition){
            case 0:
                mImgvInfo.setImageResource(R.drawable.tutorial_info_1);
                mLlInfo_1.setVisibility(View.VISIBLE);
                break;

            case 1:
                mImgvInfo.setImageResource(R.drawable.tutorial_info_2);
                mLlInfo_2.setVisibility(View.VISIBLE);
                break;

            case 2:
                mImgvInfo.setImageResource(R.drawable.tutorial_info_3);
                mLlInfo_3.setVisibility(View.VISIBLE);
                break;

            case 3:
                mImgvInfo.setImageResource(R.drawable.tutorial_info_4);
                mLlInfo_4.setVisibility(View.VISIBLE);
                break;

            // A position outside 0 to 3 clears the image and makes no text block visible.
            default:
                mImgvInfo.setImageBitmap(null);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_info_item,container,false);
    }
}
