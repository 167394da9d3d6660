/*
 * Shows a full-screen tutorial dialog that cannot be cancelled. It holds a ViewPager of pages from
 * TutorialInfoAdapter and four indicator dots. The page-change listener lights the dot for the
 * selected page. While the page at index 3 scrolls onward, the listener grows a background view's
 * right margin by the scrolled pixels and fades the dots out. Selecting index 4 dismisses the
 * dialog, and that is the only dismiss call in this class.
 */
package pl.ralmevia.happen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.TutorialInfoAdapter;

import roboguice.RoboGuice;
import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class TutorialDialogFragment extends RoboDialogFragment{
    @InjectView(R.id.vpInfo)            ViewPager   mVpInfo;
    @InjectView(R.id.llPagerDots)       LinearLayout mLlPagerDots;
    @InjectView(R.id.vDot_1)            View mVDot_1;
    @InjectView(R.id.vDot_2)            View mVDot_2;
    @InjectView(R.id.vDot_3)            View mVDot_3;
    @InjectView(R.id.vDot_4)            View mVDot_4;
    @InjectView(R.id.vBg)               View mVBg;

    private RelativeLayout.LayoutParams mVBgParams;

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        if (getDialog() != null)
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, and together with a zero dim amount and the
        // cleared dim flag, nothing behind the dialog is darkened.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setDimAmount(0f);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Together with setCancelable(false), neither the back key nor an outside touch can close
        // the tutorial.
        getDialog().setCanceledOnTouchOutside(false);

        setCancelable(false);
        // The views are injected before setListeners, which uses them right away.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
        setListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_tutorial, container, false);
    }

    private void setListeners() {
        mVpInfo.setAdapter(new TutorialInfoAdapter(getChildFragmentManager()));
        // A single params object is kept and changed on each scroll, then set again so the layout
        // is refreshed.
        mVBgParams = (RelativeLayout.LayoutParams) mVBg.getLayoutParams();
        // This base margin is added to the scroll offset on the last dotted page.
        final int margin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        mVpInfo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // For example, at index 3 with offset 0.25 and 200 pixels scrolled, the right
                // margin becomes the base margin plus 200, and the dots' alpha becomes 0.75. At
                // offset 0, the margin is the base value and the alpha is 1.
                if (position == 3) {
                    mVBgParams.rightMargin = margin + positionOffsetPixels;
                    mVBg.setLayoutParams(mVBgParams);
                    mLlPagerDots.setAlpha(1 - positionOffset);
                } else {
                    // The margin changes only on index 3; on every other page the dots are simply
                    // kept fully opaque.
                    mLlPagerDots.setAlpha(1);
                }

            }

            @Override
            public void onPageSelected(int position) {
                setActive(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * All four dots are reset to inactive first, so at most one is active after any call. Index 4
     * has no dot and closes the dialog instead.
     */
    private void setActive(int position) {
        mVDot_1.setBackgroundResource(R.drawable.tutorial_dot_inactive);
        mVDot_2.setBackgroundResource(R.drawable.tutorial_dot_inactive);
        mVDot_3.setBackgroundResource(R.drawable.tutorial_dot_inactive);
        mVDot_4.setBackgroundResource(R.drawable.tutorial_dot_inactive);

        switch (position) {
            case 0:
                mVDot_1.setBackgroundResource(R.drawable.tutorial_dot_active);
                break;

            case 1:
                mVDot_2.setBackgroundResource(R.drawable.tutorial_dot_active);
                break;

            case 2:
                mVDot_3.setBackgroundResource(R.drawable.tutorial_dot_active);
                break;

            case 3:
                mVDot_4.setBackgroundResource(R.drawable.tutorial_dot_active);
                break;

            // This is the last case, so no break is needed after dismiss.
            case 4:
                dismiss();
        }
    }
}
