package pl.ralmevia.happen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import pl.ralmevia.happen.R;

@SuppressLint("NewApi")
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The majority of the magic happens here
        setPageTransformer(true, new VerticalPageTransformer());
        // The easiest way to get rid of the overscroll drawing that happens on the left and right
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            float pageHeight=view.getHeight();
            float pageWidth = view.getWidth();

            // Pages more than one page away are hidden.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
            	
            	view.setAlpha(1f);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // set Y position to swipe in from top
                float yPosition = position * pageHeight;
                // Combined with the X offset above, the page moves by its own height instead of
                // sideways, so the pager appears vertical.
                view.setTranslationY(yPosition);
                
               
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
    
    private boolean mScrolable = true;
    
    private boolean mSelfScrool=false;
    
    /**
     * These fields are initialised from resources during construction, so the resources must exist
     * for every constructor.
     */
    private int mTouchError = getResources().getDimensionPixelOffset(R.dimen.touch_error_pager);
    
    private int mTouchBorders = getResources().getDimensionPixelOffset(R.dimen.touch_error_pager_borders);
    
        

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
    	// oldX is -1 only at the start or after an edge exit, and is then seeded from this event
    	// so d starts at 0.
    	if(oldX == -1)
    		oldX = (int)ev.getX();
    	
    	int  x=(int)ev.getX();
    	int d = Math.abs(x-oldX);
    	oldX = x;
    	
    	
    	// Touches within mTouchBorders of the left or right edge end the current gesture instead
    	// of scrolling.
    	if( x >= mTouchBorders &&  x <= getWidth()-mTouchBorders){
    		// Touches at or left of mTouchError are dropped while scrolling is enabled or
    		// disabled, and false is returned.
    		if(mScrolable && (ev.getX()>mTouchError)){
    			// swap X and Y so the horizontal pager scrolls vertically
    			ev.setLocation((int)ev.getY(),  (int)ev.getX());
                // After an edge exit sent an UP, the next inner touch restarts as a DOWN so
                // ViewPager begins a new drag.
                if(mSelfScrool){
                	mSelfScrool=false;
                	ev.setAction(MotionEvent.ACTION_DOWN);
                }
                return super.onTouchEvent(ev);
            }
    	}
    	else{
    		
    		ev.setLocation((int)ev.getY(),  (int)ev.getX());
    		// A forced UP lets ViewPager settle the page when the finger slides into a border
    		// zone.
    		ev.setAction(MotionEvent.ACTION_UP);
    		oldX = -1;
    		mSelfScrool = true;
    		return super.onTouchEvent(ev);
    	}
    	return false;
    	
    }

	public boolean isScrolable() {
		return mScrolable;
	}

	public void setScrolable(boolean scrolable) {
		
		mScrolable = scrolable;		
	}
	int oldX=-1;
    
}
