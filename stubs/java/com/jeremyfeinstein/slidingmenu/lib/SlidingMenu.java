/*
 * Stand-in for the SlidingMenu library (not served by any registry), with the members the app
 * calls, including the app's own additions to it: setMenu(int, float), setWantToActive() and
 * the unread badge mTxtvNewMessages. The menu lies over the left of the activity's content and
 * the content slides aside while it is open; a drag from the left margin opens it unless the menu
 * is static, and a touch on the content beside it closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.ralmevia.happen.R;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    /** The menu's unread-messages badge. */
    public TextView mTxtvNewMessages;

    private View mContent;
    private View mMenu;
    private boolean mStatic;
    private Drawable mShadow;
    private int mShadowWidth;
    private float mDownX = -1;

    public SlidingMenu(Activity activity) {
        super(activity);
        setWillNotDraw(false);
    }

    /**
     * These setters do nothing here, unlike the library, which applies the mode, touch mode,
     * scroll scale and fade.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int res) {
        mShadowWidth = getResources().getDimensionPixelSize(res);
    }

    public void setShadowDrawable(int res) {
        mShadow = getResources().getDrawable(res);
    }

    /** The menu takes the width setMenu gives, so the offset is not used. */
    public void setBehindOffsetRes(int res) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeDegree(float degree) {
    }

    /** Moves the activity's content into this menu, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        mContent = contentParent.getChildAt(0);
        contentParent.removeView(mContent);
        if (mContent instanceof SlidingMenu) {
            // a menu attached before (a second sign-in) gives its content up
            SlidingMenu previous = (SlidingMenu) mContent;
            mContent = previous.mContent;
            previous.removeView(mContent);
        }
        addView(mContent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu with the activity, so its android:onClick handlers reach it. */
    public void setMenu(int layout, float width) {
        mMenu = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(mMenu, new LayoutParams((int) width, LayoutParams.MATCH_PARENT, Gravity.START));
        mMenu.setVisibility(View.GONE);
        mTxtvNewMessages = (TextView) mMenu.findViewById(R.id.txtvNewMessages);
    }

    public void setWantToActive() {
        mMenu.findViewById(R.id.wantToButton).setSelected(true);
    }

    public boolean isMenuShowing() {
        return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * Both show methods ignore animate, which in the library slides the menu.
     */
    public void showMenu(boolean animate) {
        mMenu.setVisibility(View.VISIBLE);
        mMenu.bringToFront();
        mContent.setTranslationX(mMenu.getLayoutParams().width);
        invalidate();
    }

    public void showContent(boolean animate) {
        if (mMenu != null) {
            mMenu.setVisibility(View.GONE);
        }
        mContent.setTranslationX(0);
        invalidate();
    }

    public void setStatic(boolean isStatic) {
        mStatic = isStatic;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenu == null) {
            return false;
        }
        float margin = getResources().getDisplayMetrics().density * 48;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isMenuShowing() && ev.getX() > mMenu.getLayoutParams().width) {
                    showContent(true);
                    return true;
                }
                mDownX = !mStatic && !isMenuShowing() && ev.getX() < margin ? ev.getX() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDownX != -1 && ev.getX() - mDownX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDownX = -1;
                    showMenu(true);
                    return true;
                }
                return false;
            default:
                mDownX = -1;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isMenuShowing() && mShadow != null) {
            int right = mMenu.getLayoutParams().width;
            mShadow.setBounds(right, 0, right + mShadowWidth, getHeight());
            mShadow.draw(canvas);
        }
    }
}
