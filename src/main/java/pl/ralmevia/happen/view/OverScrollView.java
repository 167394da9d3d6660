/*
 * Forwards each change of scroll position to one optional listener.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a listener.
 */
public class OverScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int offset);
    }

    /**
     * While null, scroll changes are not reported.
     */
    private OnScrollListener mListener;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Passes only the vertical offset, in pixels from the top (0 at the top); horizontal
            // scrolling is not reported.
            mListener.onScroll(t);
        }
    }
}
