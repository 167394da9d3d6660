/*
 * Shows actions as round text pages in a looping pager. The page count is the number of actions
 * plus two, because the first and last pages repeat the last and first actions so a swipe past
 * either end can be wrapped back. Each page is a RoundTextView styled from resources and added to
 * the pager's container. Tapping any page posts one event carrying the whole action list, asking
 * for the "what" choice. getStringIndex turns an action name into the pager position that shows
 * it.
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
import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.enums.ActionEnum;
import pl.ralmevia.happen.event.ShowSentenceEventBus;
import pl.ralmevia.happen.view.RoundTextView;

public class ActionPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Action> mValues;

	public ActionPagerAdapter(Context ctx, List<Action> actions) {
		mContext = ctx;
		mValues = actions;
	}

	/**
	 * Builds one page view and adds it to the pager's container. The same view is returned as the
	 * page key, which isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		RoundTextView txtString=new RoundTextView(mContext);
		txtString.setGravity(Gravity.CENTER);
		txtString.setFont(mContext, 2);
		txtString.setTextColor(mContext
				.getResources()
				.getColor(
						R.color.want_to_want_action_color));
		txtString
				.setBackgroundColorRes(R.color.want_to_button_background_alpha);
		txtString.setAlpha(220);
		txtString.setHeightOval(mContext.getResources()
				.getDimensionPixelSize(
						R.dimen.want_to_oval_main));
		// The text size is half the oval text dimension in pixels, so a 40 px dimension gives 20
		// px text.
		txtString
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						mContext.getResources()
								.getDimensionPixelSize(
										R.dimen.want_to_oval_main_text) * 0.5f);

		// The listener ignores which page was tapped: every page posts the full list with
		// CHOOSE_WHAT.
		txtString.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Happen.getBus().post(
						new ShowSentenceEventBus(mValues,
								ActionEnum.CHOOSE_WHAT));
			}
		});
		
		// Pages 0 and size+1 wrap around to the last and first action
		if (mValues.size() > 0) {
			// With actions A, B, C there are five pages: page 0 shows C, pages 1 to 3 show A to C,
			// and page 4 shows A. With no actions both pages stay blank.
			if (position == 0) {
				txtString.setText(mValues.get(mValues.size() - 1).getName());
			} else if (position == (mValues.size() + 1)) {
				txtString.setText(mValues.get(0).getName());
			} else {
				txtString.setText(mValues.get(position - 1).getName());
			}
		}
		collection.addView(txtString);
		return txtString;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		// Two extra pages for the wrap-around copies, so an empty list still gives two pages.
		return (mValues.size() + 2);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Returns the pager position of the first action with this name, which is its list index plus
	 * one because of the leading copy page. For A, B, C, "B" gives 2; an unknown name gives -1.
	 */
	public int getStringIndex(String action) {
		for (int i = 0; i < mValues.size(); i++) {
			String n = mValues.get(i).getName();
			if (n.equals(action)) {
				return i+1;
			}
		}
		return -1;
	}
}
