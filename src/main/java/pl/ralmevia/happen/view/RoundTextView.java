package pl.ralmevia.happen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import pl.ralmevia.happen.R;

/**
 * Text-view version of RoundImageButton. It has a fixed pill height, optional width from the text,
 * and centred text.
 */
public class RoundTextView extends FontTextView {
	private String tag = getClass().toString();

	private boolean roundLeft;
	private boolean roundRight;
	private int backgroundColor;
	private Drawable drawableLeft;
	private Drawable drawableRight;
	private int drawableLeftPadding;
	private int drawableRightPadding;
	private boolean mAutoTextResize;
	private boolean mWrapContentWidth;
	
	private int mHeight;

	private RectF mOval;
	private Rect mRect;

	private Paint mPaint;
	private int mWidth;

	public RoundTextView(Context context) {
		super(context);
		init(null, 0);
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}


	private void init(AttributeSet attrs, int defStyle) {

		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundTextView, defStyle, 0);

		roundLeft = a.getBoolean(R.styleable.RoundTextView_roundLeft,
				true);
		roundRight = a.getBoolean(R.styleable.RoundTextView_roundRight,
				true);
		backgroundColor = a.getColor(R.styleable.RoundTextView_backgroundColor,
				Color.RED);
		drawableLeft = a
				.getDrawable(R.styleable.RoundTextView_drawableLeft);
		drawableRight = a
				.getDrawable(R.styleable.RoundTextView_drawableRight);
		drawableLeftPadding = a.getDimensionPixelSize(
				R.styleable.RoundTextView_drawableLeftPadding, 0);
		drawableRightPadding = a.getDimensionPixelSize(
				R.styleable.RoundTextView_drawableRightPadding, 0);
		mAutoTextResize = a.getBoolean(R.styleable.RoundTextView_autoTextResize, true);
		mWrapContentWidth = a.getBoolean(R.styleable.RoundTextView_wrapContentWidth, false);
		a.recycle();

		mOval = new RectF();
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(this.backgroundColor);
		int alphaTmp = (int) (this.getAlpha() * 255);
		if (alphaTmp == 1) {
			alphaTmp = 255;
		}		
		// getAlpha() from 0 to 1 is scaled to the paint's 0 to 255.
		if (alphaTmp == 2) {
			alphaTmp = 0;
		}
		
		mPaint.setAlpha(alphaTmp);
		mHeight = getResources().getDimensionPixelOffset(R.dimen.want_to_oval);
		// mHeight is forced even so mHeight / 2 is exact and the rectangle meets both arc centres.
		// For example, 41 becomes 40, giving radius 20.
		if (mHeight % 2 == 1) {
			mHeight = mHeight - 1;
		}
		// The text size is set first, so a width from the text is measured at that size.
		if (mAutoTextResize) {
			// The text height is half the pill height. For example, mHeight 40 gives 20 px text.
			float textSize = mHeight * 0.5f;
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		if (mWrapContentWidth) {
			// Set width to the text width + 10 pixels of padding, plus room for the side drawables
			String text = getText().toString();
			Rect bounds = new Rect();
			Paint textPaint = getPaint();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			
			// Each side drawable sits in an mHeight square, so that much width is reserved for it.
			int leftExtra = (drawableLeft != null ? mHeight : 0);
	        int rightExtra = (drawableRight != null ? mHeight : 0);
	        
			// For example, text 100 px wide with 8 px padding on each side, one drawable and
			// mHeight 40 gives a width of 166.
			mWidth = bounds.width() + getPaddingLeft() + getPaddingRight() + 10 + leftExtra + rightExtra;
		} 
        setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		// The height is always exactly mHeight, whatever the parent allows. When mWrapContentWidth
		// is false, the width is the text view's own for the incoming width spec. Otherwise mWidth
		// is 0 unless it was set.
		int mWidthNew = View.MeasureSpec.makeMeasureSpec(mWidth,View.MeasureSpec.EXACTLY);
		int mHeightfull = View.MeasureSpec.makeMeasureSpec(mHeight,View.MeasureSpec.EXACTLY);
		if (mWrapContentWidth) {
			widthMeasureSpec = mWidthNew;
		} else {
			super.onMeasure(widthMeasureSpec, mHeightfull);
			widthMeasureSpec = getMeasuredWidth();
		}
        // sizes, not specs
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), mHeight);
	}

	@Override
	public void setEnabled(boolean enabled) {
		Log.d(tag,"RoundText enabled ="+ enabled);
		super.setEnabled(enabled);
	
		requestLayout();
	}

	/**
	 * This is an overload, not an override of View.setAlpha(float). It changes only the pill's
	 * paint, not the text.
	 */
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		
	}

	@Override
	protected void onDraw(Canvas mCanvas) {

		if (roundLeft) {
		    mOval.set(0, 0, mHeight, mHeight);
		    mCanvas.drawArc(mOval, 90, 180, true, mPaint);
		}
		int mWidth = getWidth();
		if (roundRight) {
		    mOval.set(mWidth - mHeight, 0, mWidth, mHeight);
		    mCanvas.drawArc(mOval, -90, 180, true, mPaint);
		}

		int rectLeft = 0;
		if (roundLeft) {
			rectLeft = mHeight / 2;
		}
		int rectRight = mWidth;
		if (roundRight) {
			rectRight = mWidth - mHeight / 2;  // Account for the right end rounded corner
		}
		mRect.set(rectLeft, 0, rectRight, mHeight);
		mCanvas.drawRect(mRect, mPaint);
		if (drawableLeft != null) {
			// TODO support RTL
			drawableLeft.setBounds(drawableLeftPadding, 
					drawableLeftPadding, 
					mHeight - drawableLeftPadding, 
					mHeight - drawableLeftPadding);
			drawableLeft.draw(mCanvas);
		}
		if (drawableRight != null) {
			// TODO support RTL
			drawableRight.setBounds(mWidth - mHeight + drawableRightPadding, 
					drawableRightPadding, 
					mWidth - drawableRightPadding, 
					mHeight - drawableRightPadding);
			drawableRight.draw(mCanvas);
		}
		super.onDraw(mCanvas);
	}


	/**
	 * @return the roundLeft
	 */
	public boolean isRoundLeft() {
		return roundLeft;
	}

	/**
	 * @param roundLeft the roundLeft to set
	 */
	public void setRoundLeft(boolean roundLeft) {
		this.roundLeft = roundLeft;
	}

	/**
	 * @return the roundRight
	 */
	public boolean isRoundRight() {
		return roundRight;
	}

	/**
	 * @param roundRight the roundRight to set
	 */
	public void setRoundRight(boolean roundRight) {
		this.roundRight = roundRight;
	}

	/**
	 * @return the backgroundColor
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor the backgroundColor to set
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		mPaint.setColor(this.backgroundColor);
		invalidate();
	}
	
	public void setBackgroundColorRes(int pColor) {
		this.backgroundColor = getResources().getColor(pColor);
		mPaint.setColor(this.backgroundColor);
		invalidate();
	}

	/**
	 * @return the mHeight
	 */
	public int getHeightOval() {
		return mHeight;
	}

	/**
	 * @param mHeight the mHeight to set
	 */
	public void setHeightOval(int mHeight) {
		// This skips the even rounding done in init and triggers no relayout or redraw.
		this.mHeight = mHeight;
	}
}
