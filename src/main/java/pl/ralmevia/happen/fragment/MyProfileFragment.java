/*
 * Shows a profile screen for the signed-in user or for another user picked by object id, with
 * name, age, description, social handles, avatar and that user's statuses, all read from Parse.
 * onViewCreated calls validateView, which decides whose profile this is and gets the user. For the
 * own profile it uses the current user at once; for others it runs a query whose callback
 * continues. It then calls loadUserData, which starts the avatar load through the image loader and
 * the status query in parallel. The newest valid status is kept in mFirstStatusInBackground and
 * drives the header text, background image, like button and tap gestures. For other users a block
 * control toggles that user's id in the current user's blockedUsers array on the server and
 * mirrors the change with a pinned local BlockedUser record.
 */
package pl.ralmevia.happen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pl.ralmevia.happen.CropPhotoActivity;
import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.MainActivity;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.result.ResItemPagerAdapter;
import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.event.OpenChatEventBus;
import pl.ralmevia.happen.event.OpenDrawerEventBus;
import pl.ralmevia.happen.event.OpenFeedEventBus;
import pl.ralmevia.happen.utils.DeviceUtility;
import pl.ralmevia.happen.utils.ImageUtils;
import pl.ralmevia.happen.view.FontTextView;
import pl.ralmevia.happen.view.MaterialProgressBar;
import pl.ralmevia.happen.view.OverScrollView;
import pl.ralmevia.happen.view.StatusItemView;

import roboguice.inject.InjectView;

/**
 * The injected view fields are read only from onViewCreated onward, and most async callbacks here
 * write to them directly.
 */
public class MyProfileFragment extends RoboEventFragment {
    /**
     * Bundle keys used by newInstance to store the arguments and by onCreate to read them back.
     */
    private static final String ARG_PARAM_MY_PROFILE = "param1";
    private static final String ARG_PARAM_USER_ID = "param2";

    private static final int ITEMS_TO_LOAD = 2;

    /**
     * Profile being shown. It is set right away for the own profile, or in the user query callback
     * for others. loadUserData, the blocking methods and isBlockedUser all read it as non-null.
     */
    private User user;

    /**
     * Bitmap picked from the gallery; it is recycled when a newer one replaces it or when the
     * fragment detaches.
     */
    private Bitmap avatarBitmap;

    @InjectView(R.id.avatar_image) private ImageView mAvatar;
    @InjectView(R.id.avatar_loading) private MaterialProgressBar mAvatarLoading;
    @InjectView(R.id.zoom_layout) private FrameLayout mZoomLayout;
    @InjectView(R.id.big_photo) private ImageView mBigPhoto;
    @InjectView(R.id.name_age_text) private FontTextView mNameAgeText;
    @InjectView(R.id.distance_text) private FontTextView mDistanceText;
    @InjectView(R.id.description_text) private FontTextView mDescriptionText;
    @InjectView(R.id.instagram_text) private FontTextView mInstagramtext;
    @InjectView(R.id.snapchat_text) private FontTextView mSnapchatText;
    @InjectView(R.id.user_statuses) private LinearLayout mStatuses;
    @InjectView(R.id.statuses_loading) private MaterialProgressBar mStatusesLoading;
    @InjectView(R.id.chat_user) private FontTextView mChatUser;
    @InjectView(R.id.scroll) private OverScrollView mScrollView;
    @InjectView(R.id.parallax_background) private RelativeLayout mParallaxBackground;
    @InjectView(R.id.image_background) private ImageView mImageBack;
    @InjectView(R.id.image_text) private FontTextView mImageText;
    @InjectView(R.id.image_text_small) private FontTextView mImageTextSmall;
    @InjectView(R.id.image_click_listener) private View mImageClick;
    @InjectView(R.id.like_button) private ImageView mLikeButton;
    @InjectView(R.id.like_count) private FontTextView mLikeCount;
    @InjectView(R.id.info_frame) private View mInfoFrame;

    @InjectView(R.id.back_to_feed) View mBackIcon;
    @InjectView(R.id.open_drawer) View mDrawerIcon;

    @InjectView(R.id.block_user) private View mBlockUser;

    private DisplayImageOptions mDisplayImageOptions;

    /**
     * The first tap on the block control only animates it into view and sets this flag; later taps
     * open the confirm dialog.
     */
    private boolean blockOptionShowed = false;

    public static int REQUEST_CODE_GET_IMAGE = 166;

    /**
     * Starts as the argument value; validateView forces it to true when mUserId matches the
     * signed-in user.
     */
    private boolean mMyProfile;
    private String mUserId;

    /**
     * Set to true once a local block record has been pinned.
     */
    private boolean blockedUser;
    private static final boolean BLOCK_USER = true;

    /**
     * Row view for the newest status when it is valid. It is added to mStatuses but hidden, and
     * the header like button and the tap gestures act on it.
     */
    private StatusItemView mFirstStatusInBackground;

    private GestureDetector mGestureDetector;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param my_profile if true - show my user's profile              | this is from drawer
     *                   if false - show other user's profile          | this is from statuses
     * @param user_id object id from parse
     */
    public static MyProfileFragment newInstance(boolean my_profile, String user_id) {
        // Values go into the arguments bundle rather than fields, so they are still there when the
        // framework recreates the fragment.
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_MY_PROFILE, my_profile);
        args.putString(ARG_PARAM_USER_ID, user_id);
        fragment.setArguments(args);
        return fragment;
    }

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMyProfile stays false and mUserId stays null, so validateView takes
        // the other-user path.
        if (getArguments() != null) {
            mMyProfile = getArguments().getBoolean(ARG_PARAM_MY_PROFILE);
            mUserId = getArguments().getString(ARG_PARAM_USER_ID);
        }

        // Options shared by the avatar, background and status images: cached in memory and on
        // disk, rotated by EXIF, and decoded as RGB_565, which uses 2 bytes per pixel instead of 4
        // for ARGB_8888.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the status query callback hides this spinner; when offline, loadStatuses runs no
        // query and the spinner stays visible.
        mStatusesLoading.setVisibility(View.VISIBLE);

        // Handlers are attached before any data arrives. The gesture handlers check
        // mFirstStatusInBackground for null because it is set only after the status query returns.
        setListeners();

        validateView();
        // Stays hidden unless loadStatuses finds a valid newest status of another user while a
        // location is known.
        mDistanceText.setVisibility(View.GONE);

        // Plays the hide animation at start so the block control begins collapsed; the first tap
        // on it plays the show animation.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.block_user_hide);
        mBlockUser.setAnimation(anim);
        mBlockUser.startAnimation(anim);
    }

    /**
     * Chooses the own-profile or other-profile layout, then gets the user and hands off to
     * loadUserData.
     */
    private void validateView() {
        User me = (User) ParseUser.getCurrentUser();

        if (me != null) {
            // Opening a status whose author is the signed-in user passes that user's own id. The
            // ids match, so the screen switches to own-profile mode with the drawer icon and the
            // avatar-change dialog instead of chat and block.
            if (mUserId != null && mUserId.equals(me.getObjectId())) {
                mMyProfile = true;
            }
        }

        if (mMyProfile) {
            mDrawerIcon.setVisibility(View.VISIBLE);
            mBackIcon.setVisibility(View.GONE);
        } else {
            mDrawerIcon.setVisibility(View.GONE);
            mBackIcon.setVisibility(View.VISIBLE);
        }

        // Made visible only in loadAvatar's onLoadingComplete; if the user has no avatar URL it
        // stays hidden.
        mAvatar.setVisibility(View.INVISIBLE);

        if (mMyProfile) {
            mBlockUser.setVisibility(View.GONE);
            mChatUser.setVisibility(View.GONE);
            mDistanceText.setVisibility(View.INVISIBLE);

            // The own profile uses the cached current user, so loading needs no network call.
            user = (User) ParseUser.getCurrentUser();
            loadUserData();
        } else {
            ParseQuery<User> query = new ParseQuery(User.class);
            query.whereEqualTo("objectId", mUserId);

            // When offline, the query reads only the local datastore, so only users pinned earlier
            // can be found.
            if (!DeviceUtility.isOnline(getActivity())) {
                query.fromLocalDatastore();
            }

            query.findInBackground(new FindCallback<User>() {
                @Override
                public void done(List<User> users, ParseException e) {
                    // On an error or an empty result, user stays null and loadUserData is skipped,
                    // so the screen keeps its layout defaults.
                    if (e == null && users.size() > 0) {
                        user = users.get(0);
                        loadUserData();
                    } else {
                        Log.e(getTag(), "ERROR loading user");
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }

                    nextItemFinishedLoading();
                }
            });
        }
    }

    private void loadUserData() {
        // Shows the first name, a comma and the value of getHowOld, such as a name followed by ",
        // 24".
        mNameAgeText.setText(user.getFirstName() + ", " + user.getHowOld());


        // The own profile never shows a distance. For others the text is cleared here and filled
        // later by loadStatuses.
        if (mMyProfile) {
            mDistanceText.setVisibility(View.INVISIBLE);
        } else {
            mDistanceText.setText("");
        }

        // Each optional field is shown only when it is non-null and non-empty, and hidden with
        // GONE otherwise so it takes no space.
        if (user.getUserDescription() != null && !user.getUserDescription().isEmpty()) {
            mDescriptionText.setText(user.getUserDescription());
            mDescriptionText.setVisibility(View.VISIBLE);
        } else {
            mDescriptionText.setVisibility(View.GONE);
        }

        if (user.getInstagram() != null && !user.getInstagram().isEmpty()) {
            mInstagramtext.setText(getString(R.string.instagram) + ": " + user.getInstagram());
            mInstagramtext.setVisibility(View.VISIBLE);
        } else {
            mInstagramtext.setVisibility(View.GONE);
        }

        if (user.getSnapchat() != null && !user.getSnapchat().isEmpty()) {
            mSnapchatText.setText(getString(R.string.snapchat) + ": " + user.getSnapchat());
            mSnapchatText.setVisibility(View.VISIBLE);
        } else {
            mSnapchatText.setVisibility(View.GONE);
        }

        // When all three fields are hidden, the whole info frame is collapsed too.
        if (mSnapchatText.getVisibility() == View.GONE && mInstagramtext.getVisibility() == View.GONE && mDescriptionText.getVisibility() == View.GONE) {
            mInfoFrame.setVisibility(View.GONE);
        }

        // Both loads start here in parallel and both read user, which is set by this point.
        loadAvatar();
        loadStatuses();
    }

    private void loadStatuses() {
        // The header overlay stays hidden until the newest status turns out to be valid and fills
        // it.
        mImageText.setVisibility(View.INVISIBLE);
        mImageTextSmall.setVisibility(View.INVISIBLE);
        mLikeButton.setVisibility(View.INVISIBLE);
        mLikeCount.setVisibility(View.INVISIBLE);
        mDistanceText.setVisibility(View.INVISIBLE);

        // The status query runs only online; offline, the list stays empty.
        if (DeviceUtility.isOnline(Happen.getContext())) {
            ParseQuery<Status> query = new ParseQuery(Status.class);
            // Statuses are matched by the user's Facebook id, not by object id. include("user")
            // fetches the author so s.getUser() works in the chat callback. Newest first, so index
            // 0 is the latest status.
            query.whereEqualTo("userFacebookID", user.getFacebookID());
            query.include("user");
            query.addDescendingOrder("createdAt");
            query.findInBackground(new FindCallback<Status>() {
                @Override
                public void done(List<Status> statuses, ParseException e) {
                    if (e == null) {
                        // With no statuses at all, the header falls back to the bundled background
                        // image.
                        if (statuses.isEmpty()) {
                            mImageBack.setImageResource(R.drawable.profile_background_jpg_resized);
                        }

                        final StatusItemView.StatusType type;

                        // Own statuses use NORMAL rows, where swiping to the right page deletes
                        // the status; other users' statuses use DELETE_LEFT rows, where swiping to
                        // the left page opens a chat with the author.
                        if (mMyProfile) {
                            type = StatusItemView.StatusType.NORMAL;
                        } else {
                            type = StatusItemView.StatusType.DELETE_LEFT;
                        }

                        for (int j = 0; j < statuses.size(); j++) {
                            final Status s = statuses.get(j);

                            final StatusItemView i = new StatusItemView(getActivity(), type);
                            // Each status item is bound at its index, so every row pager gets its
                            // own view id.
                            i.setStatus(s, j);
                            i.updateUI(null, mDisplayImageOptions);

                            if (type == StatusItemView.StatusType.NORMAL) {
                                i.setOnPageSelectedListener(new StatusItemView.OnPageSelected() {
                                    @Override
                                    public void onLeftPage() {

                                    }

                                    @Override
                                    public void onRightPage() {
                                        // The row is removed only after the server confirms the
                                        // delete; see deleteStatusFromParse.
                                        deleteStatusFromParse(s, i);
                                    }
                                });
                            } else {
                                i.setOnPageSelectedListener(new StatusItemView.OnPageSelected() {
                                    @Override
                                    public void onLeftPage() {
                                        // Uses the included author object to get the id for the
                                        // chat event.
                                        Happen.getBus().post(new OpenChatEventBus(s.getUser().getObjectId()));
                                    }

                                    @Override
                                    public void onRightPage() {

                                    }
                                });
                            }

                            Log.d(getTag(), j + "item is valid = " + s.getValid());

                            // If the newest status is not valid, the default background is shown
                            // and the row is added to the list like any other.
                            if (j == 0 && !s.getValid()) {
                                mImageBack.setImageResource(R.drawable.profile_background_jpg_resized);
                            }

                            // If the newest status is valid, it fills the header: the main text
                            // from getIWantToAll, the details line only when non-null, and the
                            // distance only for other users and only when MainActivity.geoPoint is
                            // known.
                            if (j == 0 && s.getValid()) {
                                if (statuses.size() > 0) {
                                    mImageText.setText(s.getIWantToAll());
                                    mImageText.setVisibility(View.VISIBLE);

                                    String details = s.getDetails();
                                    if (details != null) {
                                        mImageTextSmall.setText(details);
                                        mImageTextSmall.setVisibility(View.VISIBLE);
                                    }

                                    if (MainActivity.geoPoint != null) {
                                        if (type != StatusItemView.StatusType.NORMAL) {
                                            mDistanceText.setVisibility(View.VISIBLE);
                                            mDistanceText.setText(s.getDistance(MainActivity.geoPoint));
                                        }
                                    }

                                    setBackgroundImage(s);
                                }

                                Log.d(getTag(), "show first status!");
                                // This row is added to the list but hidden, so
                                // openLikesDrawer(String) can still find it by status id, while
                                // the header controls it instead of a visible row.
                                mFirstStatusInBackground = i;
                                i.setVisibility(View.GONE);
                                mStatuses.addView(i);

                                // Mirrors likes in the header. A count of 0 hides the number and 3
                                // shows "3"; the icon switches on haveILikedIt. The like button
                                // first becomes visible on this callback.
                                i.setOnLikeChangedListener(new ResItemPagerAdapter.OnLikeChanged() {
                                    @Override
                                    public void onLikeChanged(int likesCount, boolean haveILikedIt) {
                                        mLikeButton.setVisibility(View.VISIBLE);
                                        mLikeCount.setText(Integer.toString(likesCount));

                                        if (likesCount == 0) {
                                            mLikeCount.setVisibility(View.GONE);
                                        } else {
                                            mLikeCount.setVisibility(View.VISIBLE);
                                        }

                                        if (haveILikedIt) {
                                            mLikeButton.setImageResource(R.drawable.like_on_icon);
                                        } else {
                                            mLikeButton.setImageResource(R.drawable.like_icon);
                                        }
                                    }
                                });

                                // The header like button opens the likes drawer of the hidden
                                // newest-status row.
                                mLikeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mFirstStatusInBackground.openLikesDrawer();
                                    }
                                });

                                mImageBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), "CLick drawer!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                mStatuses.addView(i);
                            }
                        }

                    } else {
                        // On a query error only the stack trace is printed; the list stays empty.
                        e.printStackTrace();
                    }

                    // The spinner is hidden after both success and failure.
                    mStatusesLoading.setVisibility(View.INVISIBLE);

                    nextItemFinishedLoading();
                }
            });
        }
    }

    /**
     * Completion hook called from the user query, the status query and the avatar callbacks; its
     * body is empty, so these calls change nothing.
     */
    @Deprecated
    private void nextItemFinishedLoading() {
    }

    /**
     * Deletes the status on the server and removes its row only on success, then recomputes the
     * scroll; on failure the row stays and an error toast is shown.
     */
    private void deleteStatusFromParse(final Status status, final StatusItemView statusItemView) {
        status.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    mStatuses.removeView(statusItemView);
                    mScrollView.computeScroll();
                    Toast.makeText(getActivity(), "Status deleted!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Error deleting status!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses a random image URL from the status's action as the header background; a null URL leaves
     * the current background as it is.
     */
    private void setBackgroundImage(Status s) {
        String url = s.getAction().getRandomImageURL();

        if (url != null) {
            // The listener callbacks are empty, so the image loader puts the image into mImageBack
            // on its own.
            ImageLoader.getInstance().displayImage(url, mImageBack, mDisplayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Loads user.getAvatarURL into the avatar. It is called again after an avatar reset or a
     * gallery save, so the screen ends up showing whatever the server's current URL resolves to.
     */
    private void loadAvatar() {
        final String url = user.getAvatarURL();

        // With a null URL nothing is loaded, so the avatar stays hidden and its spinner keeps
        // showing.
        if (url != null) {
            ImageLoader.getInstance().displayImage(url, mAvatar, mDisplayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    nextItemFinishedLoading();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The circular crop goes to both the small avatar and the zoom overlay, so
                    // they always show the same image.
                    Bitmap bmp = ImageUtils.getCircleBitmap(bitmap);

                    mAvatar.setImageBitmap(bmp);
                    mBigPhoto.setImageBitmap(bmp);

                    mAvatarLoading.setVisibility(View.INVISIBLE);
                    mAvatar.setVisibility(View.VISIBLE);

                    nextItemFinishedLoading();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    nextItemFinishedLoading();
                }
            });
        }
    }

    private void setListeners() {
        // A single confirmed tap on the header area opens the newest status's likes, and a double
        // tap likes it; see GestureListener.
        mGestureDetector = new GestureDetector(getActivity(), new GestureListener());

        mImageClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result, so the header area consumes the touches the
                // detector handles.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Happen.getBus().post(new OpenFeedEventBus());
            }
        });

        mDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Happen.getBus().post(new OpenDrawerEventBus());
            }
        });

        mScrollView.setListener(new OverScrollView.OnScrollListener() {
            @Override
            public void onScroll(int offset) {
                // The parallax height is topMargin - offset + getMaxScrollAmount(). For example,
                // with a 300 px margin, 200 px max scroll and a 100 px offset, the height is 400
                // px. Once the offset passes 500 px the height is 0 or less and the background is
                // hidden.
                int topMargin = getActivity().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.prof_content_top_margin);
                int height = topMargin - offset + mScrollView.getMaxScrollAmount();

                if (height > 0) {
                    FrameLayout.LayoutParams rel_btn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
                    mParallaxBackground.setLayoutParams(rel_btn);
                    mParallaxBackground.setVisibility(View.VISIBLE);
                } else {
                    mParallaxBackground.setVisibility(View.GONE);
                }
            }
        });

        mChatUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id this profile was opened with, since user is set only once the user query
                // returns.
                Happen.getBus().post(new OpenChatEventBus(mUserId));
            }
        });

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the own avatar offers to change it; tapping another user's avatar opens
                // the zoomed photo.
                if (mMyProfile) {
                    showChangeAvatarDialog();
                } else {
                    mZoomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Any touch on the overlay closes it; returning false leaves the event unconsumed.
        mZoomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mZoomLayout.setVisibility(View.GONE);
                return false;
            }
        });

        mBigPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZoomLayout.setVisibility(View.GONE);
            }
        });

        mBlockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the control has been revealed, a tap asks for confirmation. The prompt
                // reads "Block user?" when isBlockedUser returns -1 and "Unblock user?" otherwise.
                if (blockOptionShowed) {
                    final SelectDialogFragment dialog = new SelectDialogFragment();
                    dialog.setMessageText(isBlockedUser() == -1 ?
                            "Block user?" :
                            "Unblock user?");
                    dialog.setmConfirmSecond(null);

                    dialog.show(getFragmentManager(), null);

                    dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm() {
                            // blockUser toggles the state, so this one confirm handles both
                            // blocking and unblocking.
                            blockUser();
                        }

                        @Override
                        public void onConfirmSecond() {

                        }
                    });


                } else {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.block_user_show);
                    mBlockUser.setAnimation(anim);
                    mBlockUser.startAnimation(anim);
                    blockOptionShowed = true;
                }
            }
        });
    }

    /**
     * Offers two ways to change the own avatar: clear the stored avatarImage field and reload, or
     * pick a picture through CropPhotoActivity.
     */
    private void showChangeAvatarDialog() {
        final SelectDialogFragment dialog = new SelectDialogFragment();
        dialog.setConfirm("Update from facebook");
        dialog.setmConfirmSecond("My gallery");

        dialog.show(getFragmentManager(), null);
        dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm() {

                // This local variable hides the user field. It is the signed-in user, which for
                // the own profile is the same user that loadAvatar reads.
                User user = (User) ParseUser.getCurrentUser();

                if (user != null) {
                    user.remove("avatarImage");
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d(getTag(), "remove avatar success!");
                            } else {
                                e.printStackTrace();
                            }

                            // The avatar is reloaded after the save whether or not it succeeded.
                            loadAvatar();
                        }
                    });
                }

                // The dialog closes right away while the save keeps running in the background.
                dialog.dismiss();
            }

            @Override
            public void onConfirmSecond() {
                Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                getActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds or removes the shown user's id in the signed-in user's blockedUsers array, saves it,
     * and after the save updates the local block record. For example, with the array ["a","b"]
     * while viewing "b", the index is 1, so "b" is removed, the array becomes ["a"], and
     * unblockUserLocaly runs.
     */
    private void blockUser() {
        User u = (User) ParseUser.getCurrentUser();

        if (u != null) {
            JSONArray array = u.getBlockedUsers();

            // A missing array is treated as empty, so the first block creates it.
            if (array == null) {
                array = new JSONArray();
            }

            // The index is read before the array changes, so the save callback branches on the
            // state before the toggle.
            final int block = isBlockedUser();

            if (block == -1) {
                array.put(user.getObjectId());
            } else {
                array = arrayWithoutElement(array, user.getObjectId());
            }

            u.setBlockedUsers(array);

            u.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // The local record changes only after the server save succeeds; on failure
                        // only the stack trace is printed.
                        if (block == -1) {
                            blockUserLocaly();
                        } else {
                            unblockUserLocaly();
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void blockUnblockUserLocaly() {
        unblockUserLocaly();
    }

    /**
     * Looks for pinned BlockedUser records whose "statusId" equals the shown user's id and unpins
     * them synchronously inside the callback. If none are found, it pins a new block record
     * instead. A query error does nothing.
     */
    private void unblockUserLocaly() {
        ParseQuery<BlockedUser> checkBlock = new ParseQuery(BlockedUser.class);
        checkBlock.fromLocalDatastore();
        checkBlock.whereEqualTo("statusId", user.getObjectId());
        checkBlock.findInBackground(new FindCallback<BlockedUser>() {
            @Override
            public void done(List<BlockedUser> list, ParseException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        try {
                            BlockedUser.unpinAll(list);
                            Log.d(getTag(), "User Unblocked!");
                            Toast.makeText(getActivity(), "User removed from blocked list", Toast.LENGTH_SHORT).show();
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        blockUserLocaly();
                    }
                }
            }
        });
    }

    /**
     * Pins a BlockedUser holding the shown user's id in the local datastore and sets blockedUser
     * once the pin succeeds.
     */
    private void blockUserLocaly() {

        BlockedUser blockedUserQuery = new BlockedUser();
        blockedUserQuery.setUserId(user.getObjectId());
        blockedUserQuery.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Toast.makeText(getActivity(), "User blocked", Toast.LENGTH_SHORT).show();
                    blockedUser = true;
                } else {
                    Toast.makeText(getActivity(), "Error! D:", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new array that keeps every entry differing from the shown user's object id, in the
     * original order. For example, [a, b, a] with id a gives [b]. An entry whose read throws
     * JSONException is logged and left out.
     */
    private JSONArray arrayWithoutElement(JSONArray array, String objectId) {
        JSONArray res = new JSONArray();

        for (int i = 0; i < array.length(); i++) {
            try {
                String bUser = (String) array.get(i);

                if (!bUser.equals(user.getObjectId())) {
                    res.put(array.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Recycles the gallery bitmap's pixel memory and drops the reference to the newest-status row.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (avatarBitmap != null) {
            if (!avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
            }
            avatarBitmap = null;
        }

        mFirstStatusInBackground = null;
    }


    /*
     * Return -1 if not blocked, or position in list of blocked users
    */
    public int isBlockedUser() {
        // A linear scan comparing each entry with the shown user's id, where the first match wins.
        // For example, ["a","b"] with id b returns 1, and a missing array returns -1. The
        // signed-in user must be non-null here.
        User u = (User) ParseUser.getCurrentUser();

        JSONArray array = u.getBlockedUsers();
        Log.d("blocked", "blockedUsers=" + array);
        if (array == null) {
            array = new JSONArray();
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                String bUser = (String) array.get(i);

                if (bUser.equals(user.getObjectId())) {
                    return i;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Shows the picked bitmap as the new own avatar. It recycles the earlier pick, shows the
     * spinner, stores the image on the current user with setAvatarTool and saves. On success it
     * shows the bitmap right away.
     */
    public void setNewAvatarFromGallery(Bitmap avatar) {
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }

        avatarBitmap = avatar;
        mAvatar.setVisibility(View.INVISIBLE);
        mAvatarLoading.setVisibility(View.VISIBLE);
        User user = (User) User.getCurrentUser();

        if (user != null) {
            user.setAvatarTool(avatar);
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Log.d(getTag(), "new user's avatar saved!");
                        mAvatar.setImageBitmap(avatarBitmap);
                        mAvatar.setVisibility(View.VISIBLE);
                        mAvatarLoading.setVisibility(View.INVISIBLE);
                    } else {
                        Log.e(getTag(), "new user's avatar ERROR!");
                        e.printStackTrace();
                    }
                    // Runs after success or failure; once the load completes, its result replaces
                    // the bitmap set above.
                    loadAvatar();
                }
            });
        }
    }

    /**
     * Finds the row whose status object id equals id and opens its likes drawer. It scans every
     * child of mStatuses, including the hidden newest-status row; if nothing matches, nothing
     * happens.
     */
    public void openLikesDrawer(String id) {
        Log.d("StatusItemView", "search status likes! id= " + id);

        for (int i = 0; i < mStatuses.getChildCount(); i++) {
            View v = mStatuses.getChildAt(i);

            if (v instanceof StatusItemView) {
                StatusItemView statusItemView = (StatusItemView) v;
                Status s = statusItemView.getStatus();

                if (s != null && s.getObjectId().equals(id)) {
                    Log.d("StatusItemView", "Open likes! id= " + s.getObjectId());
                    statusItemView.openLikesDrawer();
                    break;
                }
            }
        }
    }

    /**
     * Gestures for the header tap area, acting on mFirstStatusInBackground when it is set.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTapConfirmed waits until a double tap is ruled out, so a double tap never
            // also opens the likes drawer.
            Log.d("status", "onClick - show likes!");

            if (mFirstStatusInBackground != null) {
                mFirstStatusInBackground.openLikesDrawer();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is needed for the detector to keep getting the rest of
            // the gesture, so that taps and double taps are recognized.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mFirstStatusInBackground != null) {
                // Likes the newest status; its like listener then updates the header count and
                // icon.
                mFirstStatusInBackground.likeStatus();
            }

            return true;
        }
    }
}
