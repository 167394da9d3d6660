/*
 * A list row that shows one status: a description, time ago, distance, the author's avatar and a
 * horizontal pager whose pages come from a ResItemPagerAdapter built for that status. The caller
 * sets the status with setStatus, then calls updateUI, which fills the texts and creates the
 * adapter. It then starts the pager on the adapter's layout page and loads the avatar and
 * background images. Taps on the pager go to a gesture detector: a double tap likes the status,
 * and a confirmed single tap posts an event to open the likes drawer. Selecting a page to the left
 * or right of the layout page is reported through OnPageSelected.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.parse.ParseUser;

import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.HappenData;
import pl.ralmevia.happen.MainActivity;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.result.ResItemPagerAdapter;
import pl.ralmevia.happen.adapter.result.ViewHolderS;
import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.event.OpenLikesDrawerEventBus;
import pl.ralmevia.happen.event.ProfileEventBus;
import pl.ralmevia.happen.utils.ImageUtils;

public class StatusItemView extends FrameLayout implements
		View.OnTouchListener {

	
	/**
	 * Set to DELETE_RIGHT in initView outside edit mode. When NORMAL, the avatar shows the current
	 * user and its click listener is not changed.
	 */
	private StatusType mStatusType;

	public static enum StatusType {
		NORMAL, DELETE_LEFT, DELETE_RIGHT
	}

	private Status status;

	public Status getStatus() {
		return status;
	}

	private LayoutInflater inflater;

	private ViewHolderS viewHolder;

	private int mPosition = 0;
	private int mLayoutPage;

	private Paint mPaint;

	GestureDetector mGestureDetector;
	/**
	 * Holds the outer view so the gesture listener can pass it in the likes event.
	 */
	private StatusItemView thisView;

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		// event when double tap occurs
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			likeStatus();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d("status", "onClick - show likes!");
			// Reads the likes from the pager's adapter, so updateUI must have run before a tap
			// arrives.
			List<Like> likes = ((ResItemPagerAdapter)viewHolder.viewPager.getAdapter()).getStatusLikes();
			Happen.getBus().post(new OpenLikesDrawerEventBus(likes,status, thisView));
			return true;
		}
	}

	/**
	 * Needs the adapter set by updateUI; before that the pager has no adapter and this call
	 * throws.
	 */
	public void likeStatus() {
		((ResItemPagerAdapter)viewHolder.viewPager.getAdapter()).likeStatus();
	}

	public StatusItemView(Context context) {
		super(context);
		initView(context);
	}

	public StatusItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public StatusItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public StatusItemView(Context context, StatusType statusType) {
		super(context);
		initView(context);
		// Runs after initView so the given type replaces the DELETE_RIGHT that initView sets.
		mStatusType = statusType;
	}

	private void initView(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLUE);

		thisView = this;

		mGestureDetector = new GestureDetector(context, new GestureListener());

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.result_item, this);
		viewHolder = new ViewHolderS();

		if (!isInEditMode()) {

			viewHolder.viewPager = (ViewPager) view.findViewById(R.id.pager);
			viewHolder.postFrame = (FrameLayout) view
					.findViewById(R.id.post_frame);
			viewHolder.discr = (FontTextView) view
					.findViewById(R.id.user_description);
			viewHolder.when = (FontTextView) view
					.findViewById(R.id.how_long_ago);
			viewHolder.howFar = (FontTextView) view.findViewById(R.id.how_far);

			viewHolder.avatar = (ImageView) view.findViewById(R.id.user_avatar);
			viewHolder.root = (RelativeLayout) view
					.findViewById(R.id.root);
			
			mStatusType=StatusType.DELETE_RIGHT;
			
			viewHolder.discr_shade_one = view.findViewById(R.id.discr_shade_one);
			viewHolder.frameLayout = view.findViewById(R.id.frameLayout);

			// The cast requires the layout to place root inside a LinearLayout; the row height
			// comes from the shared HappenData value.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.root
					.getLayoutParams();
			lp.height = HappenData.getInstance().getStatusHeight();
			
			Log.d("status", "status H = " + lp.height);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		for (int i = 0; i < getChildCount(); i++) {

			// Every child is stretched to this view's full size, ignoring its measured size and
			// gravity.
			getChildAt(i).layout(0, 0, r - l, b - t);

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Must precede updateUI, which reads both the status and the position.
	 */
	public void setStatus(Status status, int position) {
		this.status = status;
		mPosition = position;
	}

	public void updateUI(final BaseAdapter adapter,
			DisplayImageOptions mDisplayImageOptions) {

		// Final so the avatar click listener below can post this user's id.
		final User u = (User) status.getParseObject("user");

		String d = status.getDetails();
		viewHolder.discr.setText(d);
		// An empty or missing description clears both shade backgrounds, so no coloured box is
		// drawn behind empty text.
		if (d == null || d.isEmpty()) {
			viewHolder.frameLayout.setBackgroundResource(android.R.color.transparent);
			viewHolder.discr_shade_one.setBackgroundResource(android.R.color.transparent);

		}else{
			viewHolder.frameLayout.setBackgroundResource(R.color.res_item_avatar_background);
			viewHolder.discr_shade_one.setBackgroundResource(R.color.res_item_avatar_background);
		}

		if (MainActivity.geoPoint != null) {
			viewHolder.howFar.setText(status.getDistance(MainActivity.geoPoint));
			// shown again on a row recycled from a time without a location
			viewHolder.howFar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.howFar.setVisibility(View.GONE);
		}
		if (mStatusType != StatusType.NORMAL) {
			
			// Tapping the avatar opens a profile only for someone else's status. The own avatar
			// gets no listener, also on a recycled row.
			if(!status.getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
			{
				viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Happen.getBus().post(new ProfileEventBus(u.getObjectId()));
						
					}
				});
			} else {
				viewHolder.avatar.setOnClickListener(null);
			}
		}
		

		viewHolder.when.setText(status.getTimeAgo());

		// Pagers in different rows get different ids, e.g. position 0 gets 1 and position 4 gets
		// 5.
		viewHolder.viewPager.setId(mPosition + 1);

		ResItemPagerAdapter pagerAdapter = new ResItemPagerAdapter(
				getContext(), status, mStatusType, this);

		// Pages below this index count as left and pages above it count as right. The pager opens
		// on it without animation.
		mLayoutPage = pagerAdapter.getLAYOUT_PAGE();

		viewHolder.viewPager.setAdapter(pagerAdapter);
		viewHolder.viewPager.setCurrentItem(mLayoutPage, false);

		viewHolder.viewPager.setOnTouchListener(this);
		viewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				

				// With no listener set, leaving the layout page triggers neither a callback nor
				// the snap-back.
				if (listener != null) {

					if (position < mLayoutPage) {
						// snap back to the layout page after a short delay
						postDelayed(new Runnable() {

							@Override
							public void run() {
								viewHolder.viewPager.setCurrentItem(
										mLayoutPage, true);
							}
						}, 2000);
						
						listener.onLeftPage();
					} else if (position > mLayoutPage) {
						listener.onRightPage();
					}

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
					
					// The post frame is visible only while moving between the page just left of
					// the layout page and the layout page. With a layout page of 1, position 0
					// with offset above 0 shows it, and resting on page 1 hides it.
					if(position==mLayoutPage-1 && positionOffsetPixels > 0){
						viewHolder.postFrame.setVisibility(View.VISIBLE);
					}
					else
					{
						viewHolder.postFrame.setVisibility(View.INVISIBLE);
					}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		viewHolder.discr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Both run after setAdapter: setBackground takes its ImageView from the new adapter.
		setAvatar(mDisplayImageOptions);
		setBackground(mDisplayImageOptions);

	}

	/**
	 * Any exception, such as no adapter because updateUI has not run yet, is logged and swallowed.
	 */
	public void openLikesDrawer() {
		try {

			((ResItemPagerAdapter)viewHolder.viewPager.getAdapter()).openLikesDrawer();
		} catch (Exception e) {
			Log.e("OpenDrawer", "CANT OPEN DRAWER WITH LIKES!");
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent ev) {

		 
		// The detector's result is the listener's return value. Because onDown returns true, every
		// down event counts as handled here.
		return mGestureDetector.onTouchEvent(ev);
	}

	private void setAvatar(DisplayImageOptions mDisplayImageOptions) {
		User u = status.getUser();

		if (mStatusType == StatusType.NORMAL) {
			u = (User) ParseUser.getCurrentUser();
		}

		// The old bitmap is cleared first, so a recycled row never keeps the previous avatar while
		// loading or when the URL is null.
		String url = u.getAvatarURL();
		viewHolder.avatar.setImageBitmap(null);
		if (url != null) {

			ImageLoader.getInstance().displayImage(url, viewHolder.avatar,
					mDisplayImageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, android.graphics.Bitmap loadedImage) {

							
							((ImageView) view)
							.setImageBitmap(ImageUtils.getCircleBitmap(loadedImage));
							
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	private void setBackground(DisplayImageOptions mDisplayImageOptions) {
		// Without a status or action the background is left as the adapter created it.
		if(status==null || status.getAction()==null)
			return;
		
		String image = status.getAction()
				.getRandomImageURL();
		ResItemPagerAdapter adapter = (ResItemPagerAdapter) viewHolder.viewPager
				.getAdapter();
		ImageView bg = adapter.getBackground();
		// Loading needs both a URL and an adapter background view.
		if (image != null && bg != null) {

			ImageLoader.getInstance().displayImage(
					image,
					bg,
					mDisplayImageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							((ImageView) view)
									.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	public static interface OnPageSelected {

		public void onLeftPage();

		public void onRightPage();

	}

	/**
	 * Called from onPageSelected; may be null.
	 */
	private OnPageSelected listener;

	public OnPageSelected getOnPageSelectedListener() {
		return listener;
	}

	public void setOnPageSelectedListener(OnPageSelected listener) {
		this.listener = listener;
	}

	/**
	 * Both like-listener accessors delegate to the current adapter, so they need updateUI to have
	 * run first.
	 */
	public ResItemPagerAdapter.OnLikeChanged getOnLikeChangedListener() {
		return ((ResItemPagerAdapter) viewHolder.viewPager.getAdapter())
				.getOnLikeChangedListener();
	}

	public void setOnLikeChangedListener(ResItemPagerAdapter.OnLikeChanged listener) {
		((ResItemPagerAdapter) viewHolder.viewPager.getAdapter())
				.setOnLikeChangedListener(listener);
	}

}
