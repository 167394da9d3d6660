/*
 * A horizontal strip that repeats one tooth drawable from left to right. Its height is forced from
 * the width in onMeasure, and each tile is 2.5 times as wide as it is tall.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import pl.ralmevia.happen.R;

public class TeethView extends View{
	
	Drawable mTeeth;
	Rect mRect;
	int mTeethWidth;
	int mHeight;	
	
	public TeethView(Context context) {
		super(context);
		init();
	}
	
	public TeethView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TeethView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	private void init() {
		mTeeth = getContext().getResources().getDrawable(R.drawable.result_teeth_image);
		mRect = new Rect();
		// Used only until the first draw; onDraw recomputes both values from the canvas height.
		mHeight = getContext().getResources().getDimensionPixelSize(R.dimen.res_item_teeth_height);
		mTeethWidth =(int) (mHeight*2.5);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	

		mHeight = canvas.getHeight();
		mTeethWidth =(int) (mHeight*2.5);
		if (mTeethWidth == 0) return;
		// One extra tile covers the right edge: height 8 gives tiles 20 wide, so width 480 draws
		// 25 tiles, the last clipped.
		int count = (canvas.getWidth()/mTeethWidth)+1;
		int l = 0;
		int t = 0;
		for(int i=0;i<count;i++){
			mRect.set(l, t, l+mTeethWidth, t+mHeight);			
			mTeeth.setBounds(mRect);
			mTeeth.draw(canvas);
			l+=mTeethWidth;
		}		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		// The height fixes the tile count at about 24, e.g. 480 / 24 / 2.5 = 8 px. A width under
		// 60 gives a height of 0, and then there is nothing to draw.
		int hSize = (int)((parentWidth/24/2.5));
		
		int heightMS = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
		
		super.onMeasure(widthMeasureSpec, heightMS);	
		
				
	}	
}
