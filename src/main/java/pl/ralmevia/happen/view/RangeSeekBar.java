/*
 * The setters keep the selection as two ints with MIN <= min <= max <= MAX. toValue turns a
 * touch's x into a value, and toX places values for drawing. Both leave a thumb radius of margin
 * at each end, so the thumbs fit inside the view. Every set goes through changed, which redraws
 * and notifies the listener, including on each move event.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pl.ralmevia.happen.R;

/**
 * Seek bar with two thumbs choosing a range of whole years between MIN and MAX. A drag moves the
 * thumb nearer the touch, never past the other one, and reports the range to the listener, as
 * setting the range does.
 */
public class RangeSeekBar extends View {

    public static final int MIN = 16;
    public static final int MAX = 50;

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }

    private int mSelectedMin = MIN;
    private int mSelectedMax = MAX;
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean mDraggingMin;
    private OnRangeSeekBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMinValue(int value) {
        // Clamped into [MIN, current max]. With max 30, setMinValue(40) gives 30 and
        // setMinValue(10) gives 16.
        mSelectedMin = Math.max(MIN, Math.min(value, mSelectedMax));
        changed();
    }

    public void setMaxValue(int value) {
        // Clamped into [current min, MAX]. With min 20, setMaxValue(10) gives 20 and
        // setMaxValue(60) gives 50.
        mSelectedMax = Math.min(MAX, Math.max(value, mSelectedMin));
        changed();
    }

    public int getSelectedMinValue() {
        return mSelectedMin;
    }

    public int getSelectedMaxValue() {
        return mSelectedMax;
    }

    private void changed() {
        invalidate();
        // Called even when the value is unchanged, for example on every move event over the same
        // year.
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMin, mSelectedMax);
        }
    }

    private float thumbRadius() {
        // A quarter of the height, so a thumb's diameter is half the view's height.
        return getHeight() / 4f;
    }

    private float toX(int value) {
        float r = thumbRadius();
        // Example: width 380 and height 40 give r 10 and a 360 px track for 34 years, so 33 maps
        // to 10 + 360*17/34 = 190. The arithmetic is in float.
        return r + (getWidth() - 2 * r) * (value - MIN) / (MAX - MIN);
    }

    private int toValue(float x) {
        float r = thumbRadius();
        // The inverse of toX: x 190 gives 16 + round(180*34/360) = 33. Touches beyond either end
        // are clamped to MIN or MAX.
        int value = MIN + Math.round((x - r) * (MAX - MIN) / (getWidth() - 2 * r));
        return Math.max(MIN, Math.min(MAX, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb nearer the touch; a tie picks the min thumb.
                mDraggingMin = Math.abs(event.getX() - toX(mSelectedMin)) <= Math.abs(event.getX() - toX(mSelectedMax));
                // Keeps a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the nearer thumb there
            case MotionEvent.ACTION_MOVE:
                if (mDraggingMin) {
                    setMinValue(value);
                } else {
                    setMaxValue(value);
                }
                return true;
            // Up, cancel and other actions are consumed without changing the range.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // One stroke width, half the thumb radius, serves both lines; the circles use the paint's
        // default fill style.
        mPaint.setStrokeWidth(thumbRadius() / 2);
        mPaint.setColor(getResources().getColor(R.color.grey));
        // The grey full track is drawn first, then the orange selected part and thumbs over it;
        // this order keeps the selection visible.
        canvas.drawLine(toX(MIN), cy, toX(MAX), cy, mPaint);
        mPaint.setColor(getResources().getColor(R.color.orange_light));
        canvas.drawLine(toX(mSelectedMin), cy, toX(mSelectedMax), cy, mPaint);
        canvas.drawCircle(toX(mSelectedMin), cy, thumbRadius(), mPaint);
        canvas.drawCircle(toX(mSelectedMax), cy, thumbRadius(), mPaint);
    }
}
