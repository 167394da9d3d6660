/*
 * Presents one status inside a small ViewPager. The constructor inflates the status layout once
 * and fills it with the action text, the action type and the time. One page shows that layout and
 * every other page is a blank View. The status type sets the page count and which page holds the
 * layout, and getLAYOUT_PAGE exposes that index. Getters hand out the layout's background, like
 * icon, like count and text views so callers can style them.
 */
package pl.ralmevia.happen.adapter.chatlist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.view.FontTextView;
import pl.ralmevia.happen.view.StatusItemView;

public class ChatlistPagerAdapter extends PagerAdapter {

	/**
	 * These are the defaults for a NORMAL status; configure overwrites both from the status type
	 * before the pager reads them.
	 */
	private int NUM_PAGES = 2;
	private int LAYOUT_PAGE = 0;
	private Status status;
	private Context context;
	private LayoutInflater inflater;
    private final StatusItemView statusView;
	/**
	 * Inflated once with no parent and reused. The same instance is added to the container each
	 * time LAYOUT_PAGE is instantiated and is removed again in destroyItem.
	 */
	FrameLayout layout = null;

	private FontTextView text;
	private ImageView background;
	private ImageView likeImage;
	private FontTextView likeCountText;
	private StatusItemView.StatusType statusType;
	private boolean loading;
	private OnLikeChanged onLikeChangedListener;

	
	
	public ChatlistPagerAdapter(Context context, Status status, StatusItemView.StatusType statusType, StatusItemView statusView) {
		super();
		this.status = status;
		this.context = context;
        this.statusView = statusView;
        this.inflater = LayoutInflater.from(context);
		this.layout = (FrameLayout) inflater.inflate(R.layout.result_item_pager, null);
		this.text = (FontTextView) layout.findViewById(R.id.pager_text);
		this.background = (ImageView) layout.findViewById(R.id.pager_background);
		this.likeImage = (ImageView) layout.findViewById(R.id.like_button);
		this.likeCountText = (FontTextView) layout.findViewById(R.id.like_count);
		// Both the status and its action must be non-null here, because both are dereferenced
		// without checks.
		text.setText(status.getAction().getActionText() + " "  + status.getActionType() + "\n" +  status.getTime());
		this.statusType = statusType;
		configure(statusType);
		setListener();
	}
	
	private void setListener() {

	}


	/**
	 * DELETE_RIGHT gives 3 pages with the layout in the middle at page 1, NORMAL gives 2 pages
	 * with the layout first, and DELETE_LEFT gives 2 pages with the layout second.
	 */
	private void configure(StatusItemView.StatusType statusType) {
		switch (statusType) {
		case DELETE_RIGHT:
			NUM_PAGES = 3;
			LAYOUT_PAGE = 1;
			break;

		case NORMAL:
			NUM_PAGES = 2;
			LAYOUT_PAGE = 0;
			break;

		case DELETE_LEFT:
			NUM_PAGES = 2;
			LAYOUT_PAGE = 1;
			break;
		}
		
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view.equals(obj);
	}
	
	public int getLAYOUT_PAGE() {
		return LAYOUT_PAGE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layoutReturn;
		// every page returns a blank view, except LAYOUT_PAGE which shows the status layout
		if (position == LAYOUT_PAGE) {
			container.addView(layout);
			layoutReturn = layout;
		} else {
			// empty view
			layoutReturn = new View(context);
		}
		return layoutReturn;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}

	public ImageView getBackground() {
		return background;
	}

	public ImageView getLikeImage() {
		return likeImage;
	}

	public FontTextView getLikeCountText() {
		return likeCountText;
	}

	public FontTextView getText() {
		return text;
	}


	public OnLikeChanged getOnLikeChangedListener() {
		return onLikeChangedListener;
	}

	public void setOnLikeChangedListener(OnLikeChanged onLikeChangedListener) {
		this.onLikeChangedListener = onLikeChangedListener;
	}

	/**
	 * Callback signature that carries the new like total and whether the current user has liked.
	 */
	public interface OnLikeChanged {
		void onLikeChanged(int newCount, boolean haveILiked);
	}
}
