/*
 * Drives the main screen: a vertical three-page pager (home screen at page 0, a share step at page
 * 1, the result feed at page 2), a left sliding menu, a right likes drawer, and fragments stacked
 * over them in content_frame2 and content_frame_chat. With a Parse user present, initAfterLogin
 * builds the menu and pager and starts the first feed load, and each resume refreshes user data,
 * blocked users, messages, location and any push carried by the intent. Location comes from saved
 * preferences, Parse's one-shot lookup and the fused provider of Google Play services, and all of
 * them write the static geoPoint that getFeed and sendStatus read. A feed load chains a Parse
 * Cloud call with two local-datastore filters, for locally deleted statuses and for blocked users,
 * before the list reaches the result page. Other components steer the screen by posting event-bus
 * events, which the @Subscribe methods turn into fragment transactions, drawer moves and in-app
 * push banners.
 */
package pl.ralmevia.happen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.common.eventbus.Subscribe;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LocationCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.ralmevia.happen.adapter.LikeListAdapter;
import pl.ralmevia.happen.dialog.LoadingDialogFragment;
import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.dialog.TutorialDialogFragment;
import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.entities.local.DelStatus;
import pl.ralmevia.happen.enums.ActionEnum;
import pl.ralmevia.happen.enums.FeedType;
import pl.ralmevia.happen.enums.PushType;
import pl.ralmevia.happen.event.ChooseActionEventBus;
import pl.ralmevia.happen.event.CloseConversationEventBus;
import pl.ralmevia.happen.event.CloseFragmentEventBus;
import pl.ralmevia.happen.event.LoginEventBus;
import pl.ralmevia.happen.event.OpenChatEventBus;
import pl.ralmevia.happen.event.OpenDrawerEventBus;
import pl.ralmevia.happen.event.OpenFeedEventBus;
import pl.ralmevia.happen.event.OpenLikesDrawerEventBus;
import pl.ralmevia.happen.event.ProfileEventBus;
import pl.ralmevia.happen.event.PushReceiveBus;
import pl.ralmevia.happen.event.RefreshFeedEventBus;
import pl.ralmevia.happen.event.ShowSentenceEventBus;
import pl.ralmevia.happen.event.SplashEventBus;
import pl.ralmevia.happen.fragment.ChatListFragment;
import pl.ralmevia.happen.fragment.ConversationFragment;
import pl.ralmevia.happen.fragment.HomeScreenFragment;
import pl.ralmevia.happen.fragment.LoginFragment;
import pl.ralmevia.happen.fragment.MidShareFragment;
import pl.ralmevia.happen.fragment.MyProfileFragment;
import pl.ralmevia.happen.fragment.ResultScreenFragment;
import pl.ralmevia.happen.fragment.SentenceListFragment;
import pl.ralmevia.happen.fragment.SettingsFragment;
import pl.ralmevia.happen.listener.SimpleAnimationListener;
import pl.ralmevia.happen.listener.SwipeListener;
import pl.ralmevia.happen.preferences.ApplicationPreference;
import pl.ralmevia.happen.preferences.ApplicationPreferences;
import pl.ralmevia.happen.utils.DeviceUtility;
import pl.ralmevia.happen.utils.FacebookUtils;
import pl.ralmevia.happen.utils.ImageUtils;
import pl.ralmevia.happen.utils.ParseConstants;
import pl.ralmevia.happen.utils.ParseDBUtils;
import pl.ralmevia.happen.utils.Utils;
import pl.ralmevia.happen.view.FontTextView;
import pl.ralmevia.happen.view.VerticalViewPager;

import roboguice.inject.InjectView;

/**
 * Page changes of the vertical pager and the Google Play client callbacks both come back to this
 * activity, which registers itself as their listener in initAfterLogin and buildGoogleApiClient.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop; once connected,
	 * onConnected reads the last fix and starts periodic updates.
	 */
	protected GoogleApiClient mGoogleApiClient;

	private static final boolean POSITION_FROM_PARSE = true;

	@InjectView(R.id.rMenuContainer)
	FrameLayout mRDrawerMenu;

	/**
	 * Last filtered feed, stored by setStatuses; being static it is readable as
	 * MainActivity.statuses, and each onCreate resets it to an empty list.
	 */
	public static List<Status> statuses;

	@InjectView(R.id.drawer_icon)
	View mDrawerIcon;

	@InjectView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;

	@InjectView(R.id.frame_likes)
	LinearLayout mDrawerLike;

	@InjectView(R.id.frame_no_likes)
	LinearLayout mDrawerNoLikes;

	@InjectView(R.id.likes_count_text)
	FontTextView mLikesCountDrawer;

	@InjectView(R.id.big_like)
	ImageView mBigLike;

	@InjectView(R.id.list_likes)
	ListView mListLikes;

	@InjectView(R.id.notification)
	View mNotificationFrame;

	@InjectView(R.id.location_loading)
	View mLocationLoading;

	@InjectView(R.id.notification_page)
	View mNotificationPage;

	@InjectView(R.id.notification_msg)
	TextView mNotificationMsg;

	@InjectView(R.id.notification_name)
	TextView mNotificationName;

	@InjectView(R.id.notification_avatar)
	ImageView mNotificationAvatar;

	/**
	 * Holds the three pager pages; it stays null until initAfterLogin, so drawerClick,
	 * onPageSelected and setStatuses expect a logged-in screen.
	 */
	private ScreenSlideVPagerAdapter verticalAdapter;

	@InjectView(R.id.vertical_pager)
	private VerticalViewPager verticalViewPager;

	/**
	 * Fraction of the screen width used by both the left sliding menu and the right likes drawer:
	 * 0.8 × 1080 px gives 864 px.
	 */
	private final float DRAWER_LAYOUT_WIDTH_SIZE = 0.8f;

	private SlidingMenu menu;

	/**
	 * mChatFragment tracks what sits in content_frame_chat and mSecondFragment what sits in
	 * content_frame2; the hide methods re-read them from the FragmentManager before removing and
	 * set them to null afterwards.
	 */
	private Fragment mChatFragment;
	private Fragment mSecondFragment;

	private LikeListAdapter mAdapterLikeList;

	private LoginFragment mLoginFragment;

	private AlertDialog alertGPS;

	/**
	 * Statuses of the current feed load keyed by objectId, passed from getFeed to
	 * clearFeedFromBlockedUsers and emptied once the filtered list is published.
	 */
	private HashMap<String, Status> statusesMap;
	/**
	 * Arms the post on page 2. It starts true and is set by the "want to" menu entry. The feed
	 * entry, openFeed and onPageSelected clear it, so a status is sent at most once per arming.
	 */
	public static boolean send_status = true;

	private static String backgroundImage = null;
	/**
	 * Chooses the cloud function getFeed calls; getLocation sets FB_FEED when no location is saved
	 * and FEED otherwise, and refreshFeed reloads whatever is stored here.
	 */
	public static FeedType feed = FeedType.FEED;

	/**
	 * A null findFragmentByTag makes the commit methods replace the frame, otherwise they only
	 * show the fragment; profile and conversation tags get the user id appended, giving one tag
	 * per user.
	 */
	private final String FRAGMENT_TAG_LOGIN = "FRAGMENT_TAG_LOGIN";
	private final String FRAGMENT_TAG_SETTINGS = "FRAGMENT_TAG_SETTINGS";
	private final String FRAGMENT_TAG_SENTENCE_WHAT = "FRAGMENT_TAG_SENTENCE_WHAT";
	private final String FRAGMENT_TAG_SENTENCE_WHEN = "FRAGMENT_TAG_SENTENCE_WHEN";
	private final String FRAGMENT_TAG_FEED = "FRAGMENT_TAG_FEED";
	private final String FRAGMENT_TAG_MY_PROFILE = "FRAGMENT_TAG_MY_PROFILE";
	private final String FRAGMENT_TAG_PROFILE = "FRAGMENT_TAG_PROFILE";
	private final String FRAGMENT_TAG_CHAT_LIST = "FRAGMENT_TAG_CHAT_LIST";
	private final String FRAGMENT_TAG_CHAT_CONVERSATION = "FRAGMENT_TAG_CHAT_CONVERSATION";

	private final int fragmentEnterAnimation = android.R.anim.fade_in;
	private final int fragmentExitAnimation = R.anim.exit_to_right;

	private String tag = this.getClass().toString();

	private LoadingDialogFragment mLoadingDialogFragment;

	@InjectView(R.id.content_frame)
	FrameLayout contentLayout;
	@InjectView(R.id.content_frame2)
	FrameLayout contentLayout2;

	/**
	 * Shared current position, written by updateGeoPoint and getLocation and read by getFeed,
	 * onPageSelected and sendStatus; null until a saved, fetched or test location exists.
	 */
	public static ParseGeoPoint geoPoint;
	/**
	 * 10 000 ms between fused location updates; onConnected allows half of it, 5 000 ms, as the
	 * fastest rate.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

	/**
	 * Static switches for diagnostics: extra toasts, unpinning of local deleted-status markers, a
	 * self-addressed push, a fixed test location and forced display of the location spinner.
	 */
	private static boolean TEST_MODE = false;
	private static boolean TEST_TOAST = false;
	private static boolean TEST_MODE_PUSH = false;
	private static boolean TEST_MODE_LOCATION = true;
	private static boolean TEST_SHOW_LOCATION_LOADING = false;
	private static boolean TEST_LOCATION_DIALOG = false;
	/**
	 * Becomes geoPoint in getLocation when no location is saved and TEST_MODE_LOCATION is on.
	 */
	private ParseGeoPoint test_location = new ParseGeoPoint(51.09504552564311, 17.02112308319013);
	private String TAG = this.getClass().toString();
	/**
	 * Built at the end of onCreate for notification avatars: memory and disk cache, EXIF
	 * orientation applied, RGB_565 at two bytes per pixel.
	 */
	private DisplayImageOptions mDisplayImageOptionsAvatars;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected views are used from here on, starting with mLocationLoading, so the layout
		// is set first.
		setContentView(R.layout.main_activity);
		if (TEST_SHOW_LOCATION_LOADING)
			mLocationLoading.setVisibility(View.VISIBLE);
		// Only built here; onStart, which follows onCreate, connects it.
		buildGoogleApiClient();
		preparePush();
		// Tapping the location spinner re-runs the enabled-location check, which may bring up the
		// settings dialog.
		mLocationLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkGPSenabled();

			}
		});
		// The image loader singleton must be initialised before setNotificationImage calls
		// displayImage.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
		statuses = new ArrayList<Status>();
		mAdapterLikeList = new LikeListAdapter(this, new ArrayList<Like>());
		mListLikes.setAdapter(mAdapterLikeList);
		// Status rows take a third of the height below the action bar: a 1920 px screen minus a
		// 168 px bar leaves 1752 px, so each row gets 584 px.
		int screenHeight = DeviceUtility.getDeviceMetrics(this).heightPixels
				- getResources().getDimensionPixelSize(R.dimen.action_bar_height);
		HappenData.getInstance().setStatusHeight(screenHeight / 3);

		ParseUser user = ParseUser.getCurrentUser();

		// The right likes drawer starts locked closed; in this class only openLikesDrawer opens
		// it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		closeDrawerLikes();
		// Without a Parse user only the login fragment is shown; the menu, pager and feed are
		// built later by initAfterLogin when LoginEventBus arrives.
		if (user == null) {
			commitLoginFragment();

		} else {
			initAfterLogin();
		}

		getFacebookKeyHash();

		// With the Play Store installed, its page for Play Services opens when they need an
		// update; without it, this is only logged.
		if (Utils.isGooglePlayInstalled(getApplication())) {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
				this.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.google.android.gms")));
		} else {
			Log.e(tag, "Google Play not installed!");
		}

		// A right swipe on the likes drawer closes and relocks it; the other directions do
		// nothing.
		mRDrawerMenu.setOnTouchListener(new SwipeListener(getResources()
				.getDimensionPixelSize(R.dimen.swipe_l)) {

			@Override
			public void onSwipeUp() {
			}

			@Override
			public void onSwipeRight() {
				closeDrawerLikes();

			}

			@Override
			public void onSwipeLeft() {
			}

			@Override
			public void onSwipeDown() {
			}
		});

		// The in-app push banner stays hidden until setNotificationImage has an avatar to show in
		// it.
		mNotificationPage.setVisibility(View.GONE);
		mNotificationFrame.setVisibility(View.GONE);

		mDisplayImageOptionsAvatars = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	/**
	 * Called only from onCreate, so it runs only when a user is already logged in when the
	 * activity is created.
	 */
	private void preparePush() {
		final ParseUser user = ParseUser.getCurrentUser();
		if (user != null) {
			// The channel list is read before anything is saved; a null list means the
			// installation has no subscriptions yet.
			List<String> subscribedChannels = ParseInstallation.getCurrentInstallation().getList(ParseConstants.CHANNELS);
			ParseInstallation pi = ParseInstallation.getCurrentInstallation();
			// Links the installation record to the current user and saves it in the background;
			// success or failure only reaches log, whose body is empty.
			pi.put("user", user);
			pi.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					if (e == null) {
						log("Saved instalation!");
					} else {
						log("Instalation save error!");
					}

				}
			});
			// With no list, the global channel and the personal one are both subscribed; with a
			// list, only a missing personal channel is added. For object id "x1" the personal
			// channel is "chx1".
			if (subscribedChannels == null) {

				ParsePush.subscribeInBackground(ParseConstants.CHANNEL_GLOBAL, new SaveCallback() {

					@Override
					public void done(ParseException e) {
					}
				});

				ParsePush.subscribeInBackground("ch" + ParseUser.getCurrentUser().getObjectId(),
						new SaveCallback() {

					@Override
					public void done(ParseException e) {
					}
				});
			} else {
				if (!subscribedChannels.contains("ch" + ParseUser.getCurrentUser().getObjectId())) {
					ParsePush.subscribeInBackground("ch" + ParseUser.getCurrentUser().getObjectId(),
							new SaveCallback() {

						@Override
						public void done(ParseException e) {
						}
					});
				}
			}
		}

	}

	/**
	 * Logs, under the tag "KeyHash:", the Base64 form of a SHA digest of each signature of this
	 * package; a missing package or digest algorithm is swallowed silently.
	 */
	private void getFacebookKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"pl.ralmevia.happen",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Synchronized so two callers can't build two clients at once; getLocation also builds one
	 * when the field is null.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}

	/**
	 * Called from onCreate for a logged-in start and on LoginEventBus. The menu must exist before
	 * setWantToActive and the drawer calls, and mLoadingDialogFragment before refreshUserData
	 * hands it to FacebookUtils. refreshUserData runs before getFeed because its getLocation picks
	 * the feed type that getFeed(feed) then loads.
	 */
	private void initAfterLogin() {
		setDrawerLayoutMenu();
		menu.setWantToActive();
		unlockDrawer();
		openDrawer();
		// The likes drawer gets the same 0.8 width fraction as the sliding menu.
		mRDrawerMenu.getLayoutParams().width = (int) (DeviceUtility.getDeviceMetrics(this).widthPixels * DRAWER_LAYOUT_WIDTH_SIZE);

		ParseAnalytics.trackAppOpenedInBackground(getIntent());

		mLoadingDialogFragment = new LoadingDialogFragment();

		// The adapter is set before getFeed, whose callbacks reach the result page through
		// verticalAdapter.
		verticalAdapter = new ScreenSlideVPagerAdapter(getSupportFragmentManager());
		verticalViewPager.setAdapter(verticalAdapter);
		verticalViewPager.setOnPageChangeListener(this);

		refreshUserData();
		getFeed(feed);

		ApplicationPreferences preferences = ApplicationPreferences.getInstance();
		// The tutorial is shown once; the flag is cleared right after showing it.
		if (preferences.getBoolean(ApplicationPreference.IS_FIRST_RUN)) {
			TutorialDialogFragment tutorialDialogFragment = new TutorialDialogFragment();
			tutorialDialogFragment.show(getSupportFragmentManager(), null);
			preferences.setBoolean(ApplicationPreference.IS_FIRST_RUN, false);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A successful connection calls onConnected, which starts location updates.
		mGoogleApiClient.connect();

	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * True only for ConnectionResult.SUCCESS; any other code, an update-required one included,
	 * counts as unavailable.
	 */
	public static boolean isGooglePlayServiceEnabled(Context context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		boolean isAvailable = resultCode == ConnectionResult.SUCCESS;
		return isAvailable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
		// Runs after onCreate as well, so a logged-in start refreshes user data twice, once
		// through initAfterLogin and once here.
		refreshUserData();
	}

	@Override
	public void onBackPressed() {
		// Back closes layers from the top: the likes drawer, then a conversation, then the
		// fragment in content_frame2; only with none of these does the default back run.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame_chat);
		Fragment fragmentSecond = getSupportFragmentManager().findFragmentById(R.id.content_frame2);

		if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.END);
		} else if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
			ft.remove(fragment).commit();
			mChatFragment = null;
		} else
			if (fragmentSecond != null) {
				// The login fragment can't be dismissed by back; back then does nothing.
				if (!(fragmentSecond instanceof LoginFragment)) {
					FragmentTransaction ft =
							getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
					ft.remove(fragmentSecond).commit();
					mSecondFragment = null;
					// If a sentence list slid the pager away, it slides back in here.
					if (verticalViewPager.getVisibility() != View.VISIBLE) {
						commitShowHomeScreenFramgent();
					}
				}
			} else {
				super.onBackPressed();
			}
	}

	private void refreshUserData() {
		// Everything below needs a logged-in user; without one the method does nothing.
		if (ParseUser.getCurrentUser() != null) {
			User cUser = (User) ParseUser.getCurrentUser();
			// The fetch runs in the background, so the rest of this method, including
			// refreshBlockedUsers, reads the copy held before it.
			cUser.fetchInBackground();
			Log.d("user", "aktualizacja!");

			refreshBlockedUsers();

			// A new avatar picked from the gallery waits in HappenData. If it is still usable and
			// the own profile is the open fragment, that fragment takes it; otherwise it is
			// recycled. Every branch clears the slot, so the bitmap is handed over at most once.
			Bitmap b = HappenData.getInstance().getmNewAvatar();
			if (b != null) {
				if (!b.isRecycled()) {
					Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame2);
					if (fragment instanceof MyProfileFragment) {
						((MyProfileFragment) fragment).setNewAvatarFromGallery(b);
						HappenData.getInstance().setmNewAvatar(null);
					} else {
						HappenData.getInstance().getmNewAvatar().recycle();
						HappenData.getInstance().setmNewAvatar(null);
					}
				} else {
					HappenData.getInstance().getmNewAvatar().recycle();
					HappenData.getInstance().setmNewAvatar(null);
				}
			}

			// Under TEST_MODE all locally pinned deleted-status markers are unpinned, so getFeed
			// no longer filters those statuses out.
			if (TEST_MODE) {
				try {
					DelStatus.unpinAll();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			FacebookUtils.updateFacebookData(this, mLoadingDialogFragment);
			// The badge only changes when the count is positive; commitChatFragment resets the
			// count and hides it.
			ParseDBUtils.loadMessagesForMeOnline(new ParseDBUtils.OnSavedLocal() {
				@Override
				public void onSaveFinish() {
					int newMessages = HappenData.getInstance().getNewMessages();
					if (newMessages > 0) {
						menu.mTxtvNewMessages.setText(Integer.toString(newMessages));
						menu.mTxtvNewMessages.setVisibility(View.VISIBLE);
					}
				}

			});

			// Also decides feed, which initAfterLogin's getFeed(feed) reads right after this
			// method returns.
			getLocation();

			if (getIntent() != null) {
				getMessageFromIntent(getIntent());
				// handled once, not again on the next resume
				getIntent().removeExtra("com.parse.Data");
			}

		}
	}

	/**
	 * Stores a local blocked-user entry for each id in the user's blockedUsers array that has
	 * none yet; a user without the array has none.
	 */
	private void refreshBlockedUsers() {
		User user = (User) ParseUser.getCurrentUser();
		JSONArray blockedUsersID = user.getBlockedUsers();
		for (int i = 0; blockedUsersID != null && i < blockedUsersID.length(); i++) {
			// A JSONException leaves the id empty, and empty or null ids are skipped.
			String userId = "";
			try {
				userId = (String) blockedUsersID.get(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (userId != null && !userId.equals("")) {
				final String finalUserId = userId;
				ParseQuery<BlockedUser> query = new ParseQuery<BlockedUser>(BlockedUser.class);
				// Looks in the local datastore for an entry whose statusId equals the id and pins
				// a new BlockedUser carrying that user id when none is returned; a failed query
				// pins nothing.
				query.fromLocalDatastore();
				query.whereEqualTo("statusId", userId);
				query.findInBackground(new FindCallback<BlockedUser>() {
					@Override
					public void done(List<BlockedUser> blockedStatuses, ParseException parseException) {
						if (parseException == null) {
							if (blockedStatuses.size() <= 0) {
								// no blocked user yet
								BlockedUser blockedUser = new BlockedUser();
								blockedUser.setUserId(finalUserId);
								blockedUser.pinInBackground();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Sets geoPoint and feed from saved preferences at once, then asks Parse for a fresh fix in
	 * the background; the fused provider updates the point separately once the client connects.
	 */
	private void getLocation() {
		checkGPSenabled();
		// Builds a GoogleApiClient only when there is none: the one created in onCreate is the one
		// that onStart and onStop connect and disconnect.
		if (mGoogleApiClient == null) buildGoogleApiClient();

		ApplicationPreferences preferences = ApplicationPreferences.getInstance();
		geoPoint = preferences.getLocation();
		// Without a saved location FB_FEED is chosen, whose cloud call sends the user's area range
		// instead of a position; with TEST_MODE_LOCATION the test point is used and also saved
		// through updateGeoPoint.
		if (geoPoint == null) {
			feed = FeedType.FB_FEED;
			if (TEST_TOAST) Toast.makeText(this, "location not saved yet!", Toast.LENGTH_SHORT).show();
			if (TEST_MODE_LOCATION) {
				geoPoint = test_location;
				Log.d(tag, "location loaded for tests");
				mLocationLoading.setVisibility(View.INVISIBLE);
				updateGeoPoint(geoPoint);
			}
		} else {
			feed = FeedType.FEED;
			if (TEST_TOAST) Toast.makeText(this, "Load saved preferences location!!", Toast.LENGTH_SHORT)
					.show();

			// A saved location is enough to hide the spinner.
			mLocationLoading.setVisibility(View.INVISIBLE);
		}

		getLocationFromParseAPI();

	}

	private void getLocationFromParseAPI() {
		// Low accuracy and low power with cost allowed, and 20 * 1000 = 20 000 ms as the timeout;
		// a failure or null point is only logged and leaves geoPoint as it was.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		ParseGeoPoint.getCurrentLocationInBackground(20 * 1000, criteria,
				new LocationCallback() {
			@Override
			public void done(ParseGeoPoint location, ParseException e) {
				if (e == null && location != null) {
					/* User's location loaded */
					Log.d(tag, "position:" + location.toString());
					if (TEST_TOAST)
						Toast.makeText(
								getApplicationContext(),
								"Location from Parse!", Toast.LENGTH_SHORT).show();
					updateGeoPoint(location);
				} else {
					Log.e(tag, "failed to load localization! D:");
					Log.e(tag, "failed e = " + e + " point = " + location);
					if (TEST_TOAST)
						Toast.makeText(getApplicationContext(),
								"Parse localization FAIL!", Toast.LENGTH_SHORT)
								.show();
					if (e != null) e.printStackTrace();
				}
			}
		});
	}

	private void checkGPSenabled() {
		if (!isLocationEnabled(this))
			buildAlertMessageNoGps();
	}

	/**
	 * On KitKat and later, LOCATION_MODE_OFF means disabled, and a missing setting leaves
	 * locationMode at 0, the same value, so it also counts as disabled. Earlier versions count
	 * location as on when the allowed-providers list, such as "gps,network", is non-empty.
	 */
	public static boolean isLocationEnabled(Context context) {
		int locationMode = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();

			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;

		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * Built once and kept in alertGPS, and shown only when not already showing, so repeated checks
	 * on resume or spinner taps don't stack dialogs. Back and outside taps don't close it; Yes
	 * opens the location settings and No just closes it.
	 */
	private void buildAlertMessageNoGps() {
		if (alertGPS == null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Your location seems to be disabled, do you want to enable it?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							startActivity(
									new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							dialog.cancel();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			alertGPS = builder.create();
		}
		if (alertGPS != null && !alertGPS.isShowing())
			alertGPS.show();
	}

	/**
	 * Only with TEST_MODE_PUSH and a user: on every pause sends a fixed text to the user's own id
	 * through ParseDBUtils and logs the outcome.
	 */
	private void testPushMyself() {
		if (TEST_MODE_PUSH) {
			if (ParseUser.getCurrentUser() != null) {
				ParseDBUtils.sendMessage(ParseUser.getCurrentUser().getObjectId(), "lol2", new FunctionCallback<Object>() {
					@Override
					public void done(Object o, ParseException e) {
						if (e != null) {
							e.printStackTrace();
						} else {
							Log.d("receiver", "message to myself sent");
						}
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
		testPushMyself();
	}

	private void setDrawerLayoutMenu() {
		// Opening the likes drawer makes the sliding menu static and closing it frees it again, so
		// the two drawers can't be dragged together; the transparent scrim leaves the content
		// under the likes drawer undimmed.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRDrawerMenu);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				lockDrawer();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				unlockDrawer();
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
		// The left menu opens by a swipe from the margin, casts a shadow, leaves the content
		// partly visible by slidingmenu_offset and fades it by 0.35; the menu layout gets 0.8 of
		// the screen width.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setBehindScrollScale(0.0f);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(
				R.layout.menu,
				DRAWER_LAYOUT_WIDTH_SIZE * (DeviceUtility.getDeviceMetrics(this).widthPixels));
	}

	/**
	 * Menu click handler, reached through the View. "want to" arms send_status, clears the
	 * description and the home screen and scrolls to page 0; the feed entry disarms it before
	 * scrolling to page 2, so arriving there shows the feed without posting.
	 */
	public void drawerClick(View v) {
		switch (v.getId()) {
		case R.id.wantToButton:
			send_status = true;
			closeDrawer();
			HappenData.getInstance().setDescription("");
			// onPageSelected locks scrolling on page 2; this unlocks it for a new status.
			verticalViewPager.setScrolable(true);
			verticalViewPager.setCurrentItem(0, true);
			commitHideSecondFragment();
			verticalAdapter.getHomeScreenFragment().resetData();
			break;
		case R.id.feedButton:
			send_status = false;
			closeDrawer();

			verticalViewPager.setCurrentItem(2, true);
			commitHideSecondFragment();
			break;
		case R.id.chatButton:
			closeDrawer();
			commitChatFragment();
			break;
		case R.id.myProfileButton:
			closeDrawer();
			commitMyProfileFragment();
			break;
		case R.id.settingsButton:
			closeDrawer();
			commitSettingsFragment();
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the current content_frame2 fragment first. If a conversation is open,
	 * commitHideConversation removes both in one transaction; otherwise the second fragment alone
	 * is removed, if there is one.
	 */
	public void commitHideSecondFragment() {
		mSecondFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame2);

		if (!commitHideConversation() && mSecondFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
			ft.remove(mSecondFragment).commit();
			mSecondFragment = null;
		}
	}

	/**
	 * Returns true only when a conversation was found and removed, letting the caller skip its own
	 * removal.
	 */
	private boolean commitHideConversation() {
		mChatFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame_chat);
		if (mChatFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
			ft.remove(mChatFragment);
			mChatFragment = null;
			if (mSecondFragment != null) {
				ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
				ft.remove(mSecondFragment);
				mSecondFragment = null;
			}
			ft.commit();
			return true;
		} else {
			Log.d("chat", "chat fragment is null");
			return false;
		}

	}

	/**
	 * Called before opening another screen so a conversation does not stay on top of it;
	 * content_frame2 is left alone.
	 */
	private boolean commitHideOnlyConversation() {
		mChatFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame_chat);
		if (mChatFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
			ft.remove(mChatFragment);
			mChatFragment = null;
			ft.commit();
			return true;
		} else {
			Log.d("chat", "chat only fragment is null");
			return false;
		}
	}

	/**
	 * Removes only the instance remembered by commitLoginFragment; with none remembered nothing
	 * happens.
	 */
	private void removeLoginFragment() {
		if (mLoginFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
			ft.remove(mLoginFragment).commit();
		}
	}

	/**
	 * A new LoginFragment is assigned on each call but only added when no fragment carries the
	 * login tag. Both drawers are then closed and the menu locked, so nothing else is reachable
	 * before login.
	 */
	private void commitLoginFragment() {
		commitHideOnlyConversation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		mLoginFragment = new LoginFragment();
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LOGIN) == null) {
			ft.replace(R.id.content_frame2, mLoginFragment, FRAGMENT_TAG_LOGIN).commit();
		}

		closeDrawer();
		closeDrawerLikes();
		lockDrawer();
	}

	/**
	 * Opening the chat list counts as reading: the new-message count goes to 0 and the badge
	 * hides. A ChatListFragment already held in mSecondFragment is reused, and only a new one gets
	 * the enter and exit animations.
	 */
	public void commitChatFragment() {
		commitHideOnlyConversation();
		HappenData.getInstance().setNewMessages(0);
		menu.mTxtvNewMessages.setVisibility(View.INVISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!(mSecondFragment instanceof ChatListFragment)) {
			mSecondFragment = new ChatListFragment();
			ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		}
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CHAT_LIST) == null) {
			ft.replace(R.id.content_frame2, mSecondFragment, FRAGMENT_TAG_CHAT_LIST).commit();
		} else {
			ft.show(mSecondFragment).commit();
		}

	}

	public void commitMyProfileFragment() {
		commitHideOnlyConversation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A new instance every time; true with no user id marks the own profile.
		mSecondFragment = MyProfileFragment.newInstance(true, null);
		ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MY_PROFILE) == null) {
			ft.replace(R.id.content_frame2, mSecondFragment, FRAGMENT_TAG_MY_PROFILE).commit();
		} else {
			ft.show(mSecondFragment).commit();
		}
	}

	/**
	 * An id equal to the current user's opens the own profile instead. Other users get a tag with
	 * the id appended, so profiles of different users are tracked apart.
	 */
	private void commitProfileFragment(String userId) {
		User user = (User) ParseUser.getCurrentUser();
		if (user != null) {
			if (user.getObjectId().equals(userId)) {
				commitMyProfileFragment();
				return;
			}
		}
		commitHideOnlyConversation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mSecondFragment = MyProfileFragment.newInstance(false, userId);
		ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PROFILE + userId) == null) {
			ft.replace(R.id.content_frame2, mSecondFragment, FRAGMENT_TAG_PROFILE + userId).commit();
		} else {
			ft.show(mSecondFragment).commit();
		}
	}

	/**
	 * Like the chat list, reuses a SettingsFragment already held in mSecondFragment and animates
	 * only a new one.
	 */
	public void commitSettingsFragment() {
		commitHideOnlyConversation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mSecondFragment == null || !(mSecondFragment instanceof SettingsFragment)) {
			mSecondFragment = new SettingsFragment();
			ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		}
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SETTINGS) == null) {
			ft.replace(R.id.content_frame2, mSecondFragment, FRAGMENT_TAG_SETTINGS).commit();
		} else {
			ft.show(mSecondFragment).commit();
		}

	}

	/**
	 * Stores CHOOSE_WHAT in HappenData before the list fragment is created, then always replaces
	 * content_frame2.
	 */
	private void commitSentenceWhatFragment() {
		commitHideOnlyConversation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		HappenData.getInstance().setActionEnum(ActionEnum.CHOOSE_WHAT);
		mSecondFragment = new SentenceListFragment();
		ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		ft.replace(R.id.content_frame2, mSecondFragment, FRAGMENT_TAG_SENTENCE_WHAT).commit();
	}

	/**
	 * Lists the times; it differs from the "what" version also in having no exit animation.
	 */
	private void commitSentenceWhenFragment() {
		commitHideOnlyConversation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		HappenData.getInstance().setActionEnum(ActionEnum.CHOOSE_WHEN);
		mSecondFragment = new SentenceListFragment();
		ft.setCustomAnimations(fragmentEnterAnimation, 0);
		ft.replace(R.id.content_frame2, mSecondFragment, FRAGMENT_TAG_SENTENCE_WHEN).commit();
	}

	/**
	 * The pager stays visible while it slides out and becomes INVISIBLE only when the animation
	 * ends; onBackPressed and chooseAction bring it back through commitShowHomeScreenFramgent.
	 */
	private void commitHideHomeScreenFragmentAnimation() {
		commitHideOnlyConversation();
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_to_left);
		verticalViewPager.setAnimation(animation);
		verticalViewPager.startAnimation(animation);
		animation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnded(Animation animation) {
				verticalViewPager.setVisibility(View.INVISIBLE);
			}

		});
	}

	private void commitShowHomeScreenFramgent() {
		commitHideOnlyConversation();
		// Made visible before the animation starts so the slide-in can be seen.
		verticalViewPager.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_from_left);
		verticalViewPager.setAnimation(animation);
		verticalViewPager.startAnimation(animation);
	}

	/**
	 * Conversations go to content_frame_chat with one tag per partner id; the fragment in
	 * content_frame2 under them is left in place.
	 */
	private void commitConversationFragment(String userId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mChatFragment = ConversationFragment.newInstance(userId);
		ft.setCustomAnimations(fragmentEnterAnimation, fragmentExitAnimation);
		if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CHAT_CONVERSATION + userId) == null) {
			ft.replace(R.id.content_frame_chat, mChatFragment, FRAGMENT_TAG_CHAT_CONVERSATION + userId)
			.commit();
		} else {
			ft.show(mChatFragment).commit();
		}

	}

	/**
	 * XML click handler; the View argument is not used.
	 */
	public void showDrawer(View v) {

		openDrawer();
	}

	/**
	 * This and the other menu helpers do nothing while menu is null, that is before initAfterLogin
	 * has run.
	 */
	public void openDrawer() {
		if (menu != null) {
			menu.showMenu(true);
		}
	}

	/**
	 * A static menu can't be opened or closed by dragging.
	 */
	public void lockDrawer() {
		if (menu != null) {
			menu.setStatic(true);
		}
	}

	public void unlockDrawer() {
		if (menu != null) {
			menu.setStatic(false);
		}
	}

	public void closeDrawer() {
		if (menu != null) {
			menu.showContent(true);
		}
	}

	/**
	 * Relocking after closing stops the drawer from being swiped open; openLikesDrawer still opens
	 * it by code.
	 */
	public void closeDrawerLikes() {
		mDrawerLayout.closeDrawer(Gravity.END);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRDrawerMenu);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The drawer icon fades with the scroll away from page 0: an offset of 0.25 gives alpha
		// 0.75; on any later page it is hidden.
		float alpha = 1.0f - positionOffset;
		if (position == 0) {
			mDrawerIcon.setAlpha(alpha);
		} else {
			mDrawerIcon.setAlpha(0f);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Reaching page 2 locks paging and, when send_status is armed and both a user and geoPoint
		// exist, posts the composed status. send_status is cleared first so later selections of
		// page 2 don't post again.
		if (position == 2) {
			verticalViewPager.setScrolable(false);

			User u = (User) ParseUser.getCurrentUser();
			if (send_status && u != null && geoPoint != null) {
				send_status = false;
				final String newActionType = HappenData.getInstance().getWhat();
				final String newActionTime = HappenData.getInstance().getWhen();
				String mLastActionType = HappenData.getInstance().getLastActionType();
				String mLastActionTime = HappenData.getInstance().getLastActionTime();

				// A what and when equal to the last posted pair asks for confirmation; only Yes
				// sends, and No leaves the status unsent with send_status already cleared.
				if (mLastActionType != null && mLastActionTime != null && mLastActionType.equals(newActionType)
						&& mLastActionTime.equals(newActionTime)) {
					SelectDialogFragment dialog = new SelectDialogFragment();
					dialog.setMessageText("Send the same status again?");
					dialog.show(getSupportFragmentManager(), null);
					dialog.setConfirm("Yes");
					dialog.setCloseText("No");
					dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {

						@Override
						public void onDismiss() {
						}

						@Override
						public void onConfirm() {
							sendStatus();
						}

						@Override
						public void onConfirmSecond() {
						}
					});

				} else {
					sendStatus();
				}
			}
			// Without a location nothing was sent above and only this toast appears.
			if (geoPoint == null) {
				Toast.makeText(this, getString(R.string.location_error), Toast.LENGTH_SHORT).show();
			}

		} else {
			// Page 1 refreshes its post data each time it is selected.
			if (position == 1) {
				MidShareFragment midShareFragment = verticalAdapter.getMidShareFragment();
				if (midShareFragment != null) {
					midShareFragment.updatePostData();
				}
			}
		}
		// Any page past 0 hides the home screen's keyboard.
		if (position > 0) {
			HomeScreenFragment hf = verticalAdapter.getHomeScreenFragment();
			if (hf != null) {
				hf.hideKeyboard();
			}
		}
	}

	/**
	 * Copies what HappenData holds into a new Status and records its type and time for the
	 * duplicate check in onPageSelected; the description is cleared only after it was copied. The
	 * Facebook share dialog opens right away, without waiting for the save to finish.
	 */
	private void sendStatus() {
		User u = (User) ParseUser.getCurrentUser();
		Status status = new Status();
		status.setAction(HappenData.getInstance().getAction());
		status.setActionType(HappenData.getInstance().getWhat());
		HappenData.getInstance().setLastActionType(status.getActionType());
		// Boxed into an Integer for setAge.
		status.setAge(new Integer(u.getHowOld()));
		status.setDetails(HappenData.getInstance().getDescription());
		status.setGender(u.getGender());
		status.setLocation(geoPoint);
		status.setTime(HappenData.getInstance().getWhen());
		HappenData.getInstance().setLastActionTime(status.getTime());
		status.setTime_valid(true);
		status.setUser(u);
		status.setUserFacebookID(u.getFacebookID());
		status.setValid(true);
		status.setActionImageName(HappenData.getInstance().getAction().getRandomImage());
		HappenData.getInstance().setDescription("");
		status.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					Toast.makeText(getApplicationContext(), "Posted!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Error during sending status! :(", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		});
		if (HappenData.getInstance().isShareOnFacebook())
			sharePhoto(status);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Guava event-bus handler for a push arriving while the activity runs; it handles that push's
	 * intent the same way refreshUserData handles the launching one.
	 */
	@Subscribe
	public void onPushReceive(PushReceiveBus pushReceiveBus) {
		closeDrawerLikes();
		getMessageFromIntent(pushReceiveBus.getIntent());
	}

	/**
	 * Reloads whatever feed type is stored in feed, after closing the likes drawer.
	 */
	@Subscribe
	public void refreshFeed(RefreshFeedEventBus bus) {
		closeDrawerLikes();
		getFeed(feed);
	}

	/**
	 * Fills the likes list and opens the right drawer. With 3 likes it shows like_drawer_there_is,
	 * " 3 ", like_drawer_there_is_end; with none, tapping the empty view likes the status through
	 * the event's item view, relocks the drawer and switches to the full-like image.
	 */
	@Subscribe
	public void openLikesDrawer(final OpenLikesDrawerEventBus bus) {
		final List<Like> likes = bus.getLikes();
		mAdapterLikeList.setItemsNotReaded(likes);
		mAdapterLikeList.notifyDataSetChanged();
		if (likes.size() > 0) {
			mLikesCountDrawer.setText(getString(R.string.like_drawer_there_is) + " " + likes.size() + " "
					+ getString(R.string.like_drawer_there_is_end));
			mDrawerLike.setVisibility(View.VISIBLE);
			mDrawerNoLikes.setVisibility(View.INVISIBLE);

		} else {
			mDrawerLike.setVisibility(View.INVISIBLE);
			mDrawerNoLikes.setVisibility(View.VISIBLE);
			mBigLike.setImageResource(R.drawable.like_drawer);

			mDrawerNoLikes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bus.getStatusItemView().likeStatus();
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRDrawerMenu);
					mBigLike.setImageResource(R.drawable.like_drawer_full);
				}
			});
		}
		mDrawerLayout.openDrawer(Gravity.END);
	}

	/**
	 * Removes the second fragment, together with any open conversation.
	 */
	@Subscribe
	public void closeFragment(CloseFragmentEventBus bus) {
		commitHideSecondFragment();
	}

	/**
	 * Removes only the conversation; content_frame2 stays.
	 */
	@Subscribe
	public void closeConversation(CloseConversationEventBus bus) {
		commitHideOnlyConversation();
	}

	@Subscribe
	public void openChat(OpenChatEventBus bus) {
		// The conversation opens first and the likes drawer closes after.
		commitConversationFragment(bus.getUserId());
		closeDrawerLikes();
	}

	@Subscribe
	public void onOpenDrawer(OpenDrawerEventBus bus) {
		closeDrawerLikes();
		openDrawer();
	}

	/**
	 * Same as the feed menu entry: disarms sending, closes the menu, scrolls to page 2 and removes
	 * the second fragment.
	 */
	@Subscribe
	public void openFeed(OpenFeedEventBus bus) {
		send_status = false;
		closeDrawer();

		verticalViewPager.setCurrentItem(2, true);
		commitHideSecondFragment();
	}

	/**
	 * After a login the logged-in screen is built first, then the login fragment above it is
	 * removed.
	 */
	@Subscribe
	public void onSplashFragment(LoginEventBus bus) {
		closeDrawerLikes();
		initAfterLogin();
		removeLoginFragment();
	}

	/**
	 * Detaches the pages from the pager and brings the login fragment back.
	 */
	@Subscribe
	public void onSplashFragment(SplashEventBus bus) {
		verticalViewPager.setAdapter(null);
		commitLoginFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands each activity result to Parse's Facebook utilities to finish a Facebook login.
		ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);

		log("actResult: reqCode=" + requestCode + " resCode=" + resultCode + " data=" + data);
	}

	/**
	 * CHOOSE_WHAT and CHOOSE_WHEN close and lock the menu, slide the pager out and open the
	 * matching list. The two UPDATE cases pass a new list to mSecondFragment, which must then be
	 * the SentenceListFragment opened earlier; anything else fails the cast.
	 */
	@Subscribe
	public void openSentence(ShowSentenceEventBus bus) {
		closeDrawerLikes();
		switch (bus.getActionEnum()) {
		case CHOOSE_WHAT:
			closeDrawer();
			lockDrawer();
			commitHideHomeScreenFragmentAnimation();
			commitSentenceWhatFragment();
			break;
		case CHOOSE_WHAT_UPDATE:
		case CHOOSE_WHEN_UPDATE:
			((SentenceListFragment) mSecondFragment).setAllActions(bus.getList());
			break;
		case CHOOSE_WHEN:
			closeDrawer();
			lockDrawer();
			commitHideHomeScreenFragmentAnimation();
			commitSentenceWhenFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * A choice made in a list returns to the pager: the menu is unlocked, the list removed and the
	 * pager slid back in. CHOOSE_WHEN reaches the default case and changes nothing here.
	 */
	@Subscribe
	public void chooseAction(ChooseActionEventBus bus) {
		switch (bus.getActionEnum()) {
		case CHOOSE_WHAT_UPDATE:
		case CHOOSE_WHAT:
			unlockDrawer();
			commitHideSecondFragment();
			commitShowHomeScreenFramgent();
			break;
		case CHOOSE_WHEN_UPDATE:
			unlockDrawer();
			commitHideSecondFragment();
			commitShowHomeScreenFramgent();
			break;
		default:
			break;
		}

	}

	@Subscribe
	public void showProfile(ProfileEventBus bus) {
		closeDrawerLikes();
		commitProfileFragment(bus.getUserId());
	}

	/**
	 * Replaces mLoadingDialogFragment with a new one and shows it.
	 */
	private void showLoadingDialog() {
		mLoadingDialogFragment = new LoadingDialogFragment();
		mLoadingDialogFragment.show(getSupportFragmentManager(), null);
	}

	@SuppressWarnings("unchecked")
	private void getFeed(final FeedType feedType) {
		feed = feedType;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String function;
		switch (feedType) {
		case FB_FEED:
			function = "fbFeed";
			User user = (User) ParseUser.getCurrentUser();
			// fbFeed sends the user's area range instead of a position.
			params.put("length", user.getAreaRange());
			break;
		case POPULAR_FEED:
			function = "popularActionsNearby";
			params.put("geoLocation", geoPoint);
			break;

		default:
			function = "feed";
			params.put("geoLocation", geoPoint);
			break;
		}

		ParseCloud.callFunctionInBackground(function, params, new FunctionCallback<List<Status>>() {
			@Override
			public void done(List<Status> result, ParseException e) {
				if (e == null) {
					final HashMap<String, Status> stats = new HashMap<String, Status>();
					final List<String> ids = new ArrayList<String>();
					Log.d(tag, "cloudFeedElements:" + result.size());
					// Null statuses and statuses without an action are skipped. The map keys on
					// objectId, so a repeated id keeps only its last status, while ids keeps every
					// occurrence.
					for (int i = 0; i < result.size(); i++) {
						Status statusItem = result.get(i);
						if (statusItem != null) {
							if (statusItem.getAction() != null) {
								ids.add(statusItem.getObjectId());
								stats.put(statusItem.getObjectId(), statusItem);
							} else {
								continue;
							}
						} else {
							continue;
						}
					}
					// The map is the hand-off between the cloud callback and the two
					// local-datastore queries that follow; each later step works on this load's
					// own map, so a second getFeed running at the same time can't replace it.
					statusesMap = stats;

					// Local deleted-status markers matching these ids drop their statuses from the
					// map; a failed query ends the load and the result page keeps its old list.
					ParseQuery<DelStatus> query = ParseQuery.getQuery(DelStatus.class);
					query.fromLocalDatastore();
					query.whereContainedIn("statusId", ids);

					query.findInBackground(new FindCallback<DelStatus>() {
						@Override
						public void done(List<DelStatus> list, ParseException e) {
							if (e == null) {
								for (DelStatus d : list) {
									stats.remove(d.getStatusId());
								}
								statusesMap = stats;
								clearFeedFromBlockedUsers(feedType);
							} else {
								e.printStackTrace();
							}
						}
					});

				} else {
					Toast.makeText(getApplicationContext(),
							"Error loading feed!\n Check you'r Internet connection!", Toast.LENGTH_SHORT).show();
					Log.e("cloudresult", "ERROR");
					if (e != null) e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Snapshots statusesMap into loaded before the asynchronous query; the published order is that
	 * of the HashMap's values, not the order of the cloud result.
	 */
	private void clearFeedFromBlockedUsers(final FeedType feedType) {
		log("erase blocked users?" + (!feed.equals(FeedType.FB_FEED)) + " feedtype = " + feed);
		log("erase delete");
		final HashMap<String, Status> loaded = statusesMap;
		ParseQuery<BlockedUser> query = new ParseQuery<BlockedUser>(BlockedUser.class);
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<BlockedUser>() {
			@Override
			public void done(List<BlockedUser> list, ParseException e) {
				if (e == null) {
					List<Status> filteredValues = new ArrayList<Status>(loaded.values());
					// Once index i is removed the inner loop stops, so it never reads the next status
					// down or past the end.
					for (int i = filteredValues.size() - 1; i >= 0; i--) {
						int ss = list.size();
						for (int j = 0; j < ss; j++) {
							if (list.get(j).getUserId().equals(filteredValues.get(i).getUser().getObjectId())) {
								Log.d(tag, "I have blocked user " + filteredValues.get(i).getUser().getObjectId());
								filteredValues.remove(i);
								break;
							}
						}
					}
					// Publishes with notFinished false, then empties the map for the next load.
					setStatuses(filteredValues, false);
					statusesMap = new HashMap<String, Status>();
				} else {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The result page gets the list only when it exists; statuses is updated either way.
	 */
	private void setStatuses(List<Status> filteredValues, boolean notFinished) {
		ResultScreenFragment f = verticalAdapter.getResultScreenFragment();
		if (f != null) {
			f.setStatuses(filteredValues, notFinished);
		}
		statuses = filteredValues;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Uses the last known fix at once, then asks for updates every 10 s, at most every 5 s, at
		// low power; each fix goes through updateGeoPoint.
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {
			if (TEST_TOAST)
				Toast.makeText(
						getApplicationContext(),
						"Location from GoogleS last loc!", Toast.LENGTH_SHORT).show();
			updateGeoPoint(mLastLocation);
		} else {
			if (TEST_TOAST)
				Toast.makeText(this, "Location last location is null!", Toast.LENGTH_LONG)
						.show();
			Log.d(tag, "Location GoogleS last location is null!");
		}

		LocationRequest mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS / 2);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
					new LocationListener() {

				@Override
				public void onLocationChanged(Location newLocation) {
					Log.d(tag, "LocationChanged!");
					if (TEST_TOAST)
						Toast.makeText(
								getApplicationContext(),
								"Location from GoogleS! \n" + newLocation.toString(), Toast.LENGTH_SHORT).show();
					updateGeoPoint(newLocation);

				}
			});
		}

	}

	/**
	 * Accepts an Android Location or a ParseGeoPoint; null or any other type changes nothing. The
	 * coordinates are saved to preferences, which lets the next getLocation choose FEED, and
	 * written into the existing geoPoint object, which is created only when none exists.
	 */
	private void updateGeoPoint(Object locationObject) {

		if (locationObject != null) {
			if (geoPoint == null) {
				geoPoint = new ParseGeoPoint();
			}

			double latitude, longitude;
			if (locationObject instanceof Location) {
				Location location = (Location) locationObject;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			} else if (locationObject instanceof ParseGeoPoint) {
				ParseGeoPoint parseGeoPoint = (ParseGeoPoint) locationObject;
				latitude = parseGeoPoint.getLatitude();
				longitude = parseGeoPoint.getLongitude();
			} else {
				return;
			}
			String toastText = "Location updated!\nlat:" + latitude +
					"\nlon:" + longitude;
			if (TEST_TOAST)
				Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
			ApplicationPreferences preferences = ApplicationPreferences.getInstance();
			preferences.saveLocation(latitude, longitude);
			geoPoint.setLatitude(latitude);
			geoPoint.setLongitude(longitude);
			if (TEST_TOAST)
				Toast.makeText(getApplicationContext(), "Location updated!", Toast.LENGTH_LONG)
						.show();
			Log.d(tag, toastText);
			// Any successful update hides the location spinner.
			mLocationLoading.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Only logs the error code; no reconnect or resolution is started here.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "Connection suspended");
		// Reconnects at once; onConnected then restarts the updates.
		mGoogleApiClient.connect();
	}

	/**
	 * Reads the Parse push payload, a JSON object with alert, from, id and text, from the
	 * com.parse.Data extra. A payload containing the § marker is a location share: the marker and
	 * the ": Location shared." text are stripped before parsing.
	 */
	private void getMessageFromIntent(Intent intent) {
		if (intent != null) {
			String str = intent.getStringExtra("com.parse.Data");

			if (str != null) {
				// With showFragment set in HappenData the chat list opens first.
				boolean showFragment = HappenData.getInstance().isShowFragmentOnIntent();
				if (showFragment) {
					commitChatFragment();
				}
				String from = null;
				String msg = null;
				String alert = null;
				String likeId = null;
				PushType pushType = PushType.MSG;
				boolean location = false;
				if (str.contains("\u00a7")) {
					location = true;
					str = str.replace("\u00a7", "").replace(": Location shared.", "");
					pushType = PushType.LOCATION;
				}
				if (str != null) {
					// getString throws on a missing key, so the keys are read in order and a
					// missing one leaves it and every later one null. A like push with alert, from
					// and id but no text ends with msg null and is typed LIKE below.
					try {
						JSONObject jsonObject = new JSONObject(str);
						alert = jsonObject.getString("alert");
						log("push alert " + alert);
						from = jsonObject.getString("from");
						log("push from " + from);
						likeId = jsonObject.getString("id");
						log("push id " + likeId);
						msg = jsonObject.getString("text");
						log("push text " + msg);
						log(jsonObject.toString());
						// For a location share the text is itself JSON; here it is only parsed and
						// logged.
						if (location) {
							JSONObject locationJSON = new JSONObject(msg);
							log(locationJSON.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (msg == null) {
					pushType = PushType.LIKE;
				}
				// With no sender nothing is shown. A like opens the sender's profile when
				// showFragment is set, otherwise a banner; a message updates an open conversation
				// with that sender, otherwise it shows a banner.
				if (from != null) {
					if (msg == null) {
						if (showFragment) {
							commitProfileFragment(from);
						} else {
							showNotification(from, alert, pushType, likeId);
						}
					} else {
						Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CHAT_CONVERSATION
								+ from);
						if (f != null) {
							final ConversationFragment chat = (ConversationFragment) f;
							chat.newMessageFromPush();
						} else {
							showNotification(from, alert, pushType, likeId);
						}
					}
				} else {
					Log.e(tag, "Push error - from who?");
				}
			}
		}
	}

	/**
	 * Sets the banner's click action and text, then loads the sender to fill in name and message;
	 * the banner itself appears only once the avatar has loaded.
	 */
	private void showNotification(final String from, String alert, final PushType pushType, final String likeId) {

		switch (pushType) {
		case LIKE:
			// A like tap opens the own profile, or, when it is already open, asks it to open the
			// likes drawer for likeId; then it opens the sender's profile and hides the banner.
			mNotificationFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MY_PROFILE) == null)
						commitMyProfileFragment();
					else {
						MyProfileFragment myProfile = (MyProfileFragment) getSupportFragmentManager()
								.findFragmentByTag(FRAGMENT_TAG_MY_PROFILE);
						myProfile.openLikesDrawer(likeId);
					}
					commitProfileFragment(from);
					hideNotification();
				}
			});
			break;
		case MSG:
		case LOCATION:
			mNotificationFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commitConversationFragment(from);
					hideNotification();
				}
			});
			// The text after the last colon is shown: "Name: hi" shows " hi", and an alert without
			// a colon is shown whole; a location share then replaces it with fixed text.
			String[] alertParts = alert.split(":");
			mNotificationMsg.setText(alertParts[alertParts.length - 1]);
			if (pushType == PushType.LOCATION)
				mNotificationMsg.setText("Location shared");
			break;
		default:
			break;
		}

		ParseQuery<User> query = new ParseQuery<User>(User.class);
		query.whereEqualTo("objectId", from);
		query.getFirstInBackground(new GetCallback<User>() {
			@Override
			public void done(User user, ParseException e) {
				// The like text and "Tap to see" replace what was set above; other pushes get the
				// sender's short info as the name. A failed lookup is only printed and no banner
				// appears.
				if (e == null) {
					if (pushType == PushType.LIKE) {
						mNotificationMsg.setText(user.getFirstName() + " liked your status.");
						mNotificationName.setText("Tap to see");
					} else {
						mNotificationName.setText(user.getShortInfo());
					}
					setNotificationImage(user);
				} else {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Clears the old avatar, then loads the new one; only a completed load crops it to a circle
	 * and runs the show animation, its second step and hideNotification in turn. A user without an
	 * avatar URL, or a failed load, shows no banner.
	 */
	private void setNotificationImage(User user) {
		if (user != null) {
			final String url = user.getAvatarURL();

			mNotificationAvatar.setImageBitmap(null);

			if (url != null) {
				ImageLoader.getInstance().displayImage(
						url, mNotificationAvatar, mDisplayImageOptionsAvatars, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUrl, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUrl, View view, final Bitmap loadedImage) {
								ImageView imageView = (ImageView) view;
								imageView.setImageBitmap(ImageUtils.getCircleBitmap(loadedImage));

								mNotificationPage.setVisibility(View.VISIBLE);
								mNotificationFrame.setVisibility(View.VISIBLE);
								Animation animation =
										AnimationUtils.loadAnimation(getApplicationContext(),
												R.anim.notification_show);
								mNotificationFrame.setAnimation(animation);
								mNotificationFrame.startAnimation(animation);
								animation.setAnimationListener(new SimpleAnimationListener() {

									@Override
									public void onAnimationEnded(Animation animation) {
										Animation stepTwoAnimation =
												AnimationUtils.loadAnimation(getApplicationContext(),
														R.anim.notification_show_step2);
										mNotificationFrame.setAnimation(stepTwoAnimation);
										mNotificationFrame.startAnimation(stepTwoAnimation);
										stepTwoAnimation.setAnimationListener(new SimpleAnimationListener() {


											@Override
											public void onAnimationEnded(Animation animation) {
												hideNotification();
											}

										});
									}

								});
							}

							@Override
							public void onLoadingCancelled(String imageUrl, View view) {

							}
						});
			}

		}
	}

	/**
	 * The frame and page become GONE only after the exit animation ends, so the banner visibly
	 * slides away first.
	 */
	private void hideNotification() {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.notification_show_step3);
		mNotificationFrame.setAnimation(animation);
		mNotificationFrame.startAnimation(animation);
		animation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnded(Animation animation) {
				mNotificationFrame.setVisibility(View.GONE);
				mNotificationPage.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Its body is empty, so every log call in this class does nothing.
	 */
	private void log(String s) {
	}

	/**
	 * Builds the Facebook feed dialog with the status sentence as name, "details:" plus the
	 * details as message, the details as description and the action image URL as picture, using
	 * the active Facebook session.
	 */
	private void sharePhoto(Status status) {
		Bundle params = new Bundle();
		params.putString("name", status.getIWantToAll());
		params.putString("message", "details:"
				+ status.getDetails());
		params.putString("description", status.getDetails());
		params.putString("picture", status.getActionImageNameURL());

		WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(this,
						Session.getActiveSession(),
						params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								if (error == null) {
									// When the story is posted, echo the success
									// and the post Id.
									final String postId = values.getString("post_id");
									if (postId != null) {
										Toast.makeText(getApplicationContext(),
												"Posted on Facebook", Toast.LENGTH_SHORT).show();
									} else {
										// User clicked the Cancel button
										if (TEST_TOAST)
											Toast.makeText(getApplication().getApplicationContext(),
													"Publish cancelled",
													Toast.LENGTH_SHORT).show();
									}
								} else if (error instanceof FacebookOperationCanceledException) {
									// User clicked the "x" button
									if (TEST_TOAST)
										Toast.makeText(getApplication().getApplicationContext(),
												"Publish cancelled",
												Toast.LENGTH_SHORT).show();
								} else {
									// Generic, ex: network error
									Toast.makeText(getApplication().getApplicationContext(),
											"Error posting status",
											Toast.LENGTH_SHORT).show();
								}
							}
						})
						.build();
		feedDialog.show();
	}

}
