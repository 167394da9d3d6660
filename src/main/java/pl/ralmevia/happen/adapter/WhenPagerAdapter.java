/*
 * Feeds a ViewPager with one round, clickable text page per value, plus two extra copies at the
 * ends so the list appears to wrap around. Page 0 repeats the last value and page size+1 repeats
 * the first. Tapping any page posts a CHOOSE_WHEN ShowSentenceEventBus event on the app bus.
 * Changing the enabled flag makes the pager rebuild its pages, so existing views pick up the new
 * flag.
 */
package pl.ralmevia.happen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.enums.ActionEnum;
import pl.ralmevia.happen.event.ShowSentenceEventBus;
import pl.ralmevia.happen.view.RoundTextView;

public class WhenPagerAdapter extends PagerAdapter {

	
	private Context mContext;
	private List<String> mValues;
    private boolean mPagerEnabled = true;
	
	public WhenPagerAdapter(Context context, List<String> values) {
		this.mContext = context;
		this.mValues = values;
	}
	
	@Override
	public int getCount() {
		// The count is two more than the number of values, for the wrap-around copies. With values
		// a, b, c the pages are c, a, b, c, a.
		return mValues.size() + 2;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    container.removeView((View) object);
	}
	
	

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    RoundTextView view = new RoundTextView(mContext);
	    view.setGravity(Gravity.CENTER);
	    view.setFont(mContext, 2);
	    view.setTextColor(mContext.getResources().getColor(R.color.want_to_when_action_color));
	    view.setBackgroundColorRes(R.color.want_to_button_background_alpha);
	    view.setAlpha(220);
	    view.setHeightOval(mContext.getResources().getDimensionPixelSize(R.dimen.want_to_oval_main));
	    // Half of the dimension's pixel size is passed in COMPLEX_UNIT_PX, so display density does
	    // not scale it a second time.
	    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.want_to_oval_main_text) * 0.5f);
	    view.setEnabled(mPagerEnabled);
	    view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Happen.getBus().post(new ShowSentenceEventBus(null, ActionEnum.CHOOSE_WHEN));
            }
        });
	    // Real values sit on pages 1..size, so page p shows value p-1, and the two ends show the
	    // copies.
	    if (position == 0) { // last
	    	view.setText(mValues.get(mValues.size() - 1));
	    } else 
	    if (position == mValues.size() + 1) { // first
	    	view.setText(mValues.get(0));
	    } else {
	    	view.setText(mValues.get(position - 1));
	    }
	    
	    container.addView(view);
	    return view;
	}

    /**
     * Pages are rebuilt on every change, so they take a new enabled flag.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public boolean ismPagerEnabled() {
        return mPagerEnabled;
    }

    public void setmPagerEnabled(boolean mPagerEnabled) {
        this.mPagerEnabled = mPagerEnabled;
        // This makes the pager call getItemPosition, and its POSITION_NONE makes every page go
        // through instantiateItem again.
        this.notifyDataSetChanged();
    }

    /**
     * Maps a value to its page position, the inverse of the p-1 rule in instantiateItem: with
     * values a, b, c, "c" gives 3. An unknown value, or an empty list, gives 1, the page of the
     * first real value.
     */
    public int getStringIndex(String time) {
		for (int i=0; i<mValues.size(); i++) {
			String value = mValues.get(i);
			if (value.equals(time)) {
				return i + 1;
			}
		}
		return 1;
	}
}
