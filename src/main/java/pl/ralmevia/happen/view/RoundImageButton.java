/*
 * Draws a pill-shaped colored background behind an image. onDraw fills half-discs at the ends
 * chosen by roundLeft and roundRight and a rectangle between them, all at a height taken from a
 * dimension resource, then draws optional square icons at each end before the image itself.
 * Settings are read once from the RoundTextView attribute set in init. setBackgroundColor recolors
 * the shared Paint and redraws, while the round flags only affect the next draw.
 */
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
import android.widget.ImageView;

import pl.ralmevia.happen.R;

public class RoundImageButton extends ImageView {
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

	public RoundImageButton(Context context) {
		super(context);
		init(null, 0);
	}

	public RoundImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RoundImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}


	/**
	 * Called by each constructor: attributes are read from the style set, then the paint and the
	 * fixed height are prepared.
	 */
	private void init(AttributeSet attrs, int defStyle) {

		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RoundTextView, defStyle, 0);

		// The attributes are those of the RoundTextView styleable, which this class reuses.
		roundLeft = a.getBoolean(R.styleable.RoundTextView_roundLeft,
				true);
		roundRight = a.getBoolean(R.styleable.RoundTextView_roundRight,
				true);
		// Red is used when no color attribute is given.
		backgroundColor = a.getColor(R.styleable.RoundTextView_backgroundColor,
				Color.RED);
		drawableLeft = a
				.getDrawable(R.styleable.RoundTextView_drawableLeft);
		drawableRight = a
				.getDrawable(R.styleable.RoundTextView_drawableRight);
		// This padding insets each end icon on all four sides within its square.
		drawableLeftPadding = a.getDimensionPixelSize(
				R.styleable.RoundTextView_drawableLeftPadding, 0);
		drawableRightPadding = a.getDimensionPixelSize(
				R.styleable.RoundTextView_drawableRightPadding, 0);
		mAutoTextResize = a.getBoolean(R.styleable.RoundTextView_autoTextResize, true);
		mWrapContentWidth = a.getBoolean(R.styleable.RoundTextView_wrapContentWidth, false);
		// Comes after all reads; the TypedArray is not used after this.
		a.recycle();

		mOval = new RectF();
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(this.backgroundColor);
		// getAlpha() is a float from 0 to 1, scaled to the paint's 0 to 255.
		int alphaTmp = (int) (this.getAlpha() * 255);
		if (alphaTmp == 1) {
			alphaTmp = 255;
		}		
		mPaint.setAlpha(alphaTmp);
		// The pill height comes from this dimension and does not depend on the view's measured
		// height.
		mHeight = getResources().getDimensionPixelOffset(R.dimen.want_to_oval);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas mCanvas) {
		if (roundLeft) {
		    // Start 90 with sweep 180 fills the left half of the circle, whose center is at x
		    // equal to mHeight/2.
		    mOval.set(0, 0, mHeight, mHeight);
		    mCanvas.drawArc(mOval, 90, 180, true, mPaint);
		}
		// This local shadows the field of the same name; the shapes use the current laid-out
		// width.
		int mWidth = getWidth();
		if (roundRight) {
		    mOval.set(mWidth - mHeight, 0, mWidth, mHeight);
		    mCanvas.drawArc(mOval, -90, 180, true, mPaint);
		}

		// Example: width 200 and mHeight 40 give a left half-disc over 0..40, a rectangle over
		// 20..180 and a right half-disc over 160..200. The rectangle spans the two centers, and
		// the arcs round its ends.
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
		// The left icon fills the square 0..mHeight at the left end, inset by its padding; mHeight
		// 40 with padding 6 gives bounds 6,6,34,34.
		if (drawableLeft != null) {
			// TODO support RTL
			drawableLeft.setBounds(drawableLeftPadding, 
					drawableLeftPadding, 
					mHeight - drawableLeftPadding, 
					mHeight - drawableLeftPadding);
			drawableLeft.draw(mCanvas);
		}
		// The right icon uses the last mHeight of the width; width 200, mHeight 40 and padding 6
		// give 166,6,194,34.
		if (drawableRight != null) {
			// TODO support RTL
			drawableRight.setBounds(mWidth - mHeight + drawableRightPadding, 
					drawableRightPadding, 
					mWidth - drawableRightPadding, 
					mHeight - drawableRightPadding);
			drawableRight.draw(mCanvas);
		}
		// Drawn last so the image sits on top of the pill and icons.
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
		// There is no invalidate here; the change shows on the next redraw.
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
		// Overrides View to recolor only the painted pill; super is not called, so the view's own
		// background is left unchanged.
		this.backgroundColor = backgroundColor;
		mPaint.setColor(this.backgroundColor);
		invalidate();
	}
}
