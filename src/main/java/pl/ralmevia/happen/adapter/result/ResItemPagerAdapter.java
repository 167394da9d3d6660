/*
 * Builds the pager for one status item in the same way as the chat list adapter, and also loads
 * every Like that points at the status and drives the like button. getLikes fills statusLikes,
 * likeCount, haveILikedIt and myLike. likeStatus toggles the current user's like optimistically:
 * the count, the icon and the OnLikeChanged listener change at once and are rolled back if the
 * Parse delete or save fails. Both paths share the loading flag, so a tap is ignored until the
 * initial query or the previous toggle has finished. Tapping the like icon posts an
 * OpenLikesDrawerEventBus with the loaded likes.
 */
package pl.ralmevia.happen.adapter.result;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.event.OpenLikesDrawerEventBus;
import pl.ralmevia.happen.view.FontTextView;
import pl.ralmevia.happen.view.StatusItemView;

public class ResItemPagerAdapter extends PagerAdapter {

	/**
	 * These defaults stay in force when status is null, because configure is then never called: 3
	 * pages with the layout on page 0.
	 */
	private int NUM_PAGES = 3;
	private int LAYOUT_PAGE = 0;
	private Status status;
	private Context context;
	private LayoutInflater inflater;
    private final StatusItemView statusView;
	FrameLayout layout = null;

	private FontTextView text;
	private ImageView background;
	private ImageView likeImage;
	private FontTextView likeCountText;
	private StatusItemView.StatusType statusType;
	/**
	 * Optimistic state that changes on each tap before the server answers and is restored in the
	 * failure branches.
	 */
	private int likeCount = 0;
	private boolean haveILikedIt = false;
	/**
	 * True while a like query, save or delete is pending; likeStatus does nothing while it is set.
	 */
	private boolean loading;
	private List<Like> statusLikes;
	/**
	 * The current user's Like on this status, or null; whether it is set decides if the next tap
	 * deletes a like or adds one.
	 */
	private Like myLike;
	private OnLikeChanged onLikeChangedListener;

	
	
	public ResItemPagerAdapter(Context context, Status status, StatusItemView.StatusType statusType, StatusItemView statusView) {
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
		// With a null status the views stay empty, no like query runs and statusType stays null.
		if (status != null) {
            if (status.getAction() != null) {
                text.setText(status.getAction().getActionText() + " " + status.getActionType() + "\n" + status.getTime());
            } else {
                text.setText("EMPTY ACTION");
            }

            // Without details the text is centred with no margin; with details, a bottom margin
            // from res_item_bottom_margin lifts it off centre.
            String descr = status.getDetails();
            if (null == descr || descr.isEmpty()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                text.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.res_item_bottom_margin));
                layoutParams.gravity = Gravity.CENTER;
                text.setLayoutParams(layoutParams);
            }
            this.statusType = statusType;
            configure(statusType);
            setListener();
            getLikes();
        }
	}
	
	private void setListener() {
		likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the live statusLikes list, which later likes and unlikes change.
                Happen.getBus().post(new OpenLikesDrawerEventBus(statusLikes, status, statusView));
            }
        });
	}
	
	public void openLikesDrawer() {
		// Unlike the click listener, this waits for the like query to answer, since statusLikes is
		// null before that.
		if (statusLikes != null) {
            Happen.getBus().post(new OpenLikesDrawerEventBus(statusLikes, status, statusView));
		}
	}

	private void getLikes() {
		loading = true;
		// The count stays hidden until the query answers; validateLikesCount then decides whether
		// to show it.
		likeCountText.setVisibility(ViewGroup.GONE);
		ParseQuery<Like> query = new ParseQuery<Like>(Like.class);
		query.whereEqualTo("status", status);
		query.findInBackground(new FindCallback<Like>() {
            @Override
            public void done(List<Like> likes, ParseException e) {
                // Reset on every answer, so a failed query reports the status as not liked.
                haveILikedIt = false;
                if (e == null) {
                    statusLikes = likes;
                    likeCount = likes.size();
                    User currentUser = (User) ParseUser.getCurrentUser();

                    for (Like like : likes) {
                        // Likes are matched by object id, not by reference, and TextUtils.equals
                        // also tolerates null ids. The first match becomes myLike and turns the
                        // icon on.
                        if (TextUtils.equals(like.getUser().getObjectId(), currentUser.getObjectId())) {
                            haveILikedIt = true;
                            likeImage.setImageResource(R.drawable.like_on_icon);
                            myLike = like;
                            break;
                        }
                    }
                } else {
                    // An empty list keeps later add and remove calls on statusLikes working;
                    // likeCount keeps its previous value, which is 0 on the first load.
                    statusLikes = new ArrayList<Like>();
                    e.printStackTrace();
                }
                validateLikesCount();
                if (onLikeChangedListener != null) {
                    onLikeChangedListener.onLikeChanged(likeCount, haveILikedIt);
                }
                // Cleared last, so no toggle can start until the listener has been told the loaded
                // state.
                loading = false;
            }
        });
	}

	/**
	 * Same mapping as the chat list adapter: DELETE_RIGHT gives 3 pages with the layout at 1,
	 * NORMAL gives 2 with it at 0, and DELETE_LEFT gives 2 with it at 1.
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

	/**
	 * Example: with likeCount 4 and myLike set, the display drops to 3 at once. A failed delete
	 * restores 4 and the on icon, and a successful one removes myLike from statusLikes. Taps made
	 * while loading is true are dropped, not queued.
	 */
	public void likeStatus() {
		if (!loading) {
			loading = true;
			if (myLike != null) { // delete like
				likeCount--;
				validateLikesCount();
				likeImage.setImageResource(R.drawable.like_icon);
				haveILikedIt = false;
				if (onLikeChangedListener != null) {
					onLikeChangedListener.onLikeChanged(likeCount, haveILikedIt);
				}
				myLike.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Removes myLike from the loaded list before clearing it, so the
                            // drawer no longer shows it.
                            statusLikes.remove(myLike);
                            myLike = null;
                        } else {
                            likeCount++;
                            likeImage.setImageResource(R.drawable.like_on_icon);
                            haveILikedIt = true;
                            e.printStackTrace();
                        }
                        validateLikesCount();
                        if (onLikeChangedListener != null) {
                            onLikeChangedListener.onLikeChanged(likeCount, haveILikedIt);
                        }
                        loading = false;
                    }
                });
			} else { // add like
				// Example: 3 likes become 4 immediately, and a failed save brings the count back
				// to 3 with the icon off.
				likeCount++;
				haveILikedIt = true;
				validateLikesCount();
				likeImage.setImageResource(R.drawable.like_on_icon);
				if (onLikeChangedListener != null) {
					onLikeChangedListener.onLikeChanged(likeCount, haveILikedIt);
				}
				// A new Like object is created before the save, so myLike is already set. If the
				// save fails, myLike is cleared, so the next tap adds a like again.
				myLike = new Like();
				myLike.setUser((User) ParseUser.getCurrentUser());
				myLike.setStatus(status);
				myLike.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Only a saved like joins statusLikes, so the drawer lists only likes
                            // the server accepted.
                            statusLikes.add(myLike);
                        } else {
                            likeCount--;
                            likeImage.setImageResource(R.drawable.like_icon);
                            haveILikedIt = false;
                            myLike = null;
                            e.printStackTrace();
                        }
                        validateLikesCount();
                        if (onLikeChangedListener != null) {
                            onLikeChangedListener.onLikeChanged(likeCount, haveILikedIt);
                        }
                        loading = false;
                    }
                });
			}
		}
	}

	public OnLikeChanged getOnLikeChangedListener() {
		return onLikeChangedListener;
	}

	public void setOnLikeChangedListener(OnLikeChanged onLikeChangedListener) {
		this.onLikeChangedListener = onLikeChangedListener;
	}

	public interface OnLikeChanged {
		void onLikeChanged(int newCount, boolean haveILiked);
	}

	/**
	 * Returns the same list that the callbacks add to and remove from; it is null until the first
	 * query answers.
	 */
	public List<Like> getStatusLikes() {
		return statusLikes;
	}
	
	/**
	 * Zero hides the count view. Any other value is shown as its decimal text, so 4 shows "4".
	 */
	private void validateLikesCount() {
		if (likeCount == 0) {
			likeCountText.setVisibility(ViewGroup.GONE);
		} else {
			likeCountText.setText(Integer.toString(likeCount));
			likeCountText.setVisibility(ViewGroup.VISIBLE);
		}
	}


}
