/*
 * Shows one like in a list: the liker's first name with age, how long ago the like happened, and
 * an avatar. Callers set the data with setLikeData and then call updateUI, which fills the text
 * and starts an asynchronous avatar load through the shared ImageLoader. A click posts a
 * ProfileEventBus event with the liking user's object id on the app bus instead of navigating from
 * this view.
 */
package pl.ralmevia.happen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.result.LikeData;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.event.ProfileEventBus;
import pl.ralmevia.happen.utils.ImageUtils;

public class LikeItemView extends FrameLayout implements View.OnClickListener {

  private LayoutInflater mInflater;
  private LikeViewHolder mViewHolder;
  private LikeData mLikeData;

  public LikeItemView(Context context) {
    super(context);
    initView(context);
  }

  public LikeItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public LikeItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Inflating with this as the root attaches like_item and returns this frame, so a click anywhere
   * on the item reaches onClick. The holder fields are looked up only outside the layout editor.
   */
  private void initView(Context context) {
    mInflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
    View view = mInflater.inflate(R.layout.like_item, this);
    view.setOnClickListener(this);

    mViewHolder = new LikeViewHolder();
    if (!isInEditMode()) {
      mViewHolder.when = (TextView) view.findViewById(R.id.when);
      mViewHolder.name = (TextView) view.findViewById(R.id.name);
      mViewHolder.avatar = (ImageView) view
              .findViewById(R.id.notification_avatar);
    }
  }

  /**
   * Lays out each child from the top-left corner, with the right edge at r and the height taken as
   * b - t.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).layout(0, 0, r, b - t);
    }
  }

  /**
   * Builds the time text from the like's getTimeAgo, and the name text from the user's first name
   * and getHowOld joined as "<first name>, <age>".
   */
  public void updateUI(final DisplayImageOptions mDisplayImageOptions) {

    if (mLikeData != null) {
      User u = mLikeData.getUser();
      mViewHolder.when.setText(mLikeData.getLike().getTimeAgo());
      mViewHolder.name.setText(u.getFirstName() + ", " + u.getHowOld());
      setAvatar(mDisplayImageOptions);
    }
  }

  /**
   * Clears the previous bitmap so a reused row shows nothing until the new avatar arrives. When
   * loading completes, the image is swapped for the result of ImageUtils.getCircleBitmap.
   */
  private void setAvatar(final DisplayImageOptions mDisplayImageOptions) {
    if (mLikeData != null && mLikeData.getUser() != null) {
      final String url = mLikeData.getUser().getAvatarURL();
      mViewHolder.avatar.setImageBitmap(null);
      if (url != null) {
        ImageLoader.getInstance().displayImage(url,
                mViewHolder.avatar, mDisplayImageOptions,
                new ImageLoadingListener() {
                  @Override
                  public void onLoadingStarted(String imageUri,
                                               android.view.View view) {
                  }

                  @Override
                  public void onLoadingFailed(String imageUri,
                                              android.view.View view, FailReason failReason) {
                  }

                  @Override
                  public void onLoadingComplete(String imageUri,
                                                android.view.View view, Bitmap loadedImage) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(ImageUtils.getCircleBitmap(loadedImage));
                  }

                  @Override
                  public void onLoadingCancelled(String imageUri,
                                                 android.view.View view) {

                  }
                });
      }
    }
  }

  public LikeData getLikeData() {
    return mLikeData;
  }

  public void setLikeData(LikeData likeData) {
    this.mLikeData = likeData;
  }

  /**
   * Holds the three child views so updateUI need not look them up on every bind. Because this is
   * an inner class, each holder keeps a reference to its item view.
   */
  public class LikeViewHolder {

    public TextView when;
    public TextView name;
    public ImageView avatar;
  }

  /**
   * Only prepared data triggers the profile event.
   */
  @Override
  public void onClick(View v) {
    if(mLikeData != null && mLikeData.isPrepared()) {
      Happen.getBus().post(new ProfileEventBus(mLikeData.getUser().getObjectId()));
    }
  }
}
