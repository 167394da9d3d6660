package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import pl.ralmevia.happen.R;

/**
 * Draws one drawable repeated edge to edge, at a height fixed from the width the parent offers.
 */
public class TeethDarkView extends View{
	
	Drawable mTeeth;
	Rect mRect;
	int mTeethWidth;
	int mHeight;	
	
	public TeethDarkView(Context context) {
		super(context);
		init();
	}
	
	public TeethDarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TeethDarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	private void init() {
		mTeeth = getContext().getResources().getDrawable(R.drawable.result_teeth_image_mid_share);
		mRect = new Rect();
		mHeight = getContext().getResources().getDimensionPixelSize(R.dimen.res_item_teeth_height);
		// The width of one tooth tile is 2.5 times its height, e.g. a height of 20 px gives a
		// width of 50 px.
		mTeethWidth =(int) (mHeight*2.5);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	

		// Tiles are recomputed from the canvas height on each draw, so the dimension read in init
		// only seeds the values.
		mHeight = canvas.getHeight();
		mTeethWidth =(int) (mHeight*2.5);
		// A height of 0 gives a tile width of 0; returning here avoids dividing by it.
		if (mTeethWidth == 0) return;
		// One extra tile covers the leftover width, e.g. a width of 480 with 50 px tiles gives 10
		// tiles, and the last one is clipped.
		int count = (canvas.getWidth()/mTeethWidth)+1;
		int l = 0;
		int t = 0;
		for(int i=0;i<count;i++){
			// Every tile starts at the top and fills the full height.
			mRect.set(l, t, l+mTeethWidth, t+mHeight);			
			mTeeth.setBounds(mRect);
			mTeeth.draw(canvas);
			l+=mTeethWidth;
		}		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		// The height is fixed so that about 24 tiles fit across, e.g. 480 / 24 / 2.5 = 8 px. The
		// division is integer, then floating point, then truncated, so a width below 60 gives a
		// height of 0, and then there is nothing to draw.
		int hSize = (int)((parentWidth/24/2.5));
		
		int heightMS = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
		
		// The width spec is passed through unchanged; only the height is forced.
		super.onMeasure(widthMeasureSpec, heightMS);	
		
				
	}	
}
