/*
 * Draws a translucent black circle centred in its bounds and inset by a fixed padding. The circle
 * is recomputed on every bounds change. Bounds must be set before draw or the accessors give
 * anything but an empty rectangle; draw then fills the stored oval.
 */
package pl.ralmevia.happen.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class BobbleDrawable extends Drawable {

    private Paint mPaint;
    private Paint mTransparentPaint;

    private RectF mBoundsCircle;
    private int backgroundColor = Color.BLACK;

    private int mPadding;
    private int mTransparentColor;

    public BobbleDrawable(int padding, int transparentColor) {
        super();
        this.mPadding = padding;
        this.mTransparentColor = transparentColor;
        init();
    }

    /**
     * The fill paint is black at alpha 40 of 255, so the circle only darkens what lies beneath it.
     */
    private void init() {
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setColor(backgroundColor);
        mPaint.setAlpha(40);

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(mTransparentColor);
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mTransparentPaint.setAntiAlias(true);
        mBoundsCircle = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(mBoundsCircle, mPaint);
    }

    /**
     * Alpha and colour filters are ignored, so how the circle looks depends only on the paint
     * built in init.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public Rect getImageBounds() {
        return new Rect((int) mBoundsCircle.left, (int) mBoundsCircle.top, (int) mBoundsCircle.right,
                (int) mBoundsCircle.bottom);
    }

    /**
     * The radius is the shorter side halved minus the padding. For bounds 200 by 100 with padding
     * 10, r = 40, giving an 80 by 80 oval centred in the bounds.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        int centerWidth = (bounds.right + bounds.left) / 2;
        int centerHeight = (bounds.top + bounds.bottom) / 2;

        int r;
        if (width > height) {
            r = height / 2 - mPadding;
        } else {
            r = width / 2 - mPadding;
        }
        mBoundsCircle.left = centerWidth - r;
        mBoundsCircle.right = centerWidth + r;
        mBoundsCircle.top = centerHeight - r;
        mBoundsCircle.bottom = centerHeight + r;
    }

    /**
     * Returns the circle's full width in whole pixels. The result falls back to 5 while the width
     * is zero or less, as before any bounds are set.
     */
    public int getRadius() {
        int rad = (int) mBoundsCircle.width();
        Log.d("rad", "rad = " + rad);
        if(rad <= 0) rad = 5;
        return rad;
    }

    /**
     * Returns the live rectangle rather than a copy, so a caller that changes it alters what draw
     * paints.
     */
    public RectF getBoundsCircle() { return mBoundsCircle; }
}
