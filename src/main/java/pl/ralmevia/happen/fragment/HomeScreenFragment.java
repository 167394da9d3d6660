/*
 * Drives a home screen where the user builds a statement from an action chosen on one ViewPager, a
 * time chosen on another, and an optional free-text description, keeping all three in the
 * HappenData singleton. Actions are fetched from Parse, from the local datastore when offline, and
 * pinned locally. The action pager is then filled from the local datastore by initViewPagers,
 * which is called many times and does nothing until the view exists. Once actions are shown, the
 * user's newest Status is fetched and, if still valid, restored into the pagers and the text. Both
 * pagers wrap around at their ends, and bus events can jump either one to a given entry.
 */
package pl.ralmevia.happen.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Arrays;
import java.util.List;

import pl.ralmevia.happen.HappenData;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.ActionPagerAdapter;
import pl.ralmevia.happen.adapter.WhenPagerAdapter;
import pl.ralmevia.happen.dialog.LoadingDialogFragment;
import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.event.ChooseActionEventBus;
import pl.ralmevia.happen.preferences.ApplicationPreference;
import pl.ralmevia.happen.preferences.ApplicationPreferences;
import pl.ralmevia.happen.utils.DeviceUtility;
import pl.ralmevia.happen.utils.Utils;
import pl.ralmevia.happen.view.PagerContainer;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class HomeScreenFragment extends RoboEventFragment {

    private static boolean downloadedDataSaved = false;

    @InjectView(R.id.vpAction)
    ViewPager mVpAction;
    @InjectView(R.id.vpTime)
    ViewPager mVpTime;

    @InjectView(R.id.wantToTypeInput)
    private EditText mEtWantToMore;

    @InjectView(R.id.wantToHint)
    private TextView mTxtvWantToHint;

    @InjectView(R.id.wantToTypeButton)
    private TextView wantToTypeButton;
    @InjectView(R.id.txtvWantToAction)
    private TextView mTxtvWantToAction;

    @InjectResource(R.array.want_to_when)
    private String[] mWhenTime;

    @InjectView(R.id.pager_what)
    PagerContainer mPagerContainerWhat;

    @InjectView(R.id.pager_when)
    PagerContainer mPagerContainerWhen;

    @InjectView(R.id.tap_anywhere)
    private View mTapAnywhere;

    @InjectView(R.id.remove_valid)
    private View mRemoveValid;

    @InjectView(R.id.image_background)
    private ImageView imageBackground;

    @InjectView(R.id.root_unfocus)
    View mRoot;

    @InjectView(R.id.loading)
    View mLoading;

    WhenPagerAdapter mTimeAdapter;
    /**
     * Both adapters are created in initViewPagers. The action adapter stays null until the first
     * local-datastore query answers, and getStatusValid, and through it setUIByStatus, is only
     * called from that callback after the adapter is set.
     */
    ActionPagerAdapter mActionAdapter;

    /**
     * Set only once the local query returns at least one action; until then hideLoading leaves the
     * loading dialog open.
     */
    boolean mActionsReady = false;
    boolean mBackgroundReady = false;
    private LoadingDialogFragment mLoadingDialogFragment;
    private DisplayImageOptions mDisplayImageOptionsBackground;
    /**
     * False until the text watcher has seen its first change; that change is skipped instead of
     * stored.
     */
    private boolean mDescInited;

    /**
     * Both pager containers are dimmed to ALPHA_UNACTIVE while the description is being typed and
     * go back to ALPHA_ACTIVE afterwards.
     */
    private final float ALPHA_ACTIVE = 1, ALPHA_UNACTIVE = 0.6f;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Background images are cached in memory and on disk, rotated by their EXIF data, and
        // decoded as RGB_565, which takes two bytes per pixel instead of the four of ARGB_8888.
        mDisplayImageOptionsBackground = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the action load first; the loading dialog shown just after is dismissed by
        // hideLoading once the action pager holds actions.
        getActionsData();
        setListeners();
        showLoadingDialog();
        // hideKeyboard also leaves edit mode, which copies the current text into HappenData; the
        // next lines then clear both, so each new view starts with an empty description.
        hideKeyboard();
        HappenData.getInstance().setDescription("");
        mEtWantToMore.setText("");
        Log.d(getTag(), "Reset discr");
        mTapAnywhere.setVisibility(View.INVISIBLE);
        mRemoveValid.setVisibility(View.GONE);
        setNotEditMode();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The view does not exist yet, so initViewPagers returns at once here; only the query and
        // its callback take effect, and onViewCreated calls getActionsData again.
        getActionsData();
    }

    /**
     * Restores the user's latest Status; with no logged-in user it does nothing.
     */
    private void getStatusValid() {
        if (ParseUser.getCurrentUser() != null) {
            ParseQuery<Status> query = ParseQuery.getQuery(Status.class);
            query.whereEqualTo("user", ParseUser.getCurrentUser());
            // Newest first, so getFirstInBackground yields the latest status of this user.
            query.addDescendingOrder("createdAt");
            query.getFirstInBackground(new GetCallback<Status>() {
                @Override
                public void done(final Status status, ParseException e) {
                    if (e == null && status != null) {
                        Log.d("StatusValid", status.getIWantToAll());
                        Log.d("StatusValid", "isValid = " + status.getValid());
                        // The last action type and time are recorded even when the status is no
                        // longer valid.
                        HappenData.getInstance().setLastActionType(status.getActionType());
                        HappenData.getInstance().setLastActionTime(status.getTime());
                        int actionIndex = mActionAdapter.getStringIndex(status.getActionType());
                        // Only a still-valid status whose action type the adapter knows is put on
                        // screen, together with the button that lets the user invalidate it.
                        if (status.getValid() && actionIndex != -1) {
                            setUIByStatus(status);
                            mRemoveValid.setVisibility(View.VISIBLE);
                            mRemoveValid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flag is cleared and the button hidden before saving; the
                                    // failure branch below undoes both.
                                    status.setValid(false);
                                    mRemoveValid.setVisibility(View.GONE);
                                    status.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("StatusValid", "success!");
                                                // After the saved status is invalidated, the UI is
                                                // reset to the first action with an empty
                                                // description, keeping the chosen time. This
                                                // assumes the action list is not empty.
                                                Status firstStatus = new Status();
                                                firstStatus.setAction(HappenData.getInstance().getAllActions().get(0));
                                                firstStatus.setActionType(firstStatus.getAction().getName());
                                                firstStatus.setTime(HappenData.getInstance().getWhen());
                                                firstStatus.setDetails("");
                                                HappenData.getInstance().setDescription("");
                                                setUIByStatus(firstStatus);
                                            } else {
                                                Log.d("StatusValid", "ERROR!\n" + e.getMessage());
                                                // the status stays valid, and can be removed again
                                                status.setValid(true);
                                                mRemoveValid.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // This branch is also reached when there is no error but the status is
                        // null, so e can be null here and is logged as it is.
                        Log.e("StatusValid", "ERROR!\n" + e);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the status's action type is not in the action adapter (index -1).
     * Otherwise it writes action, time and description into HappenData, moves both pagers to them,
     * and shows the text field with the details, or the hint when the details are null or empty.
     */
    private void setUIByStatus(final Status status) {
        int actionIndex = mActionAdapter.getStringIndex(status.getActionType());
        if (actionIndex != -1) {
            mEtWantToMore.setText(status.getDetails());
            HappenData.getInstance().setAction(status.getAction());
            HappenData.getInstance().setWhen(status.getTime());
            HappenData.getInstance().setDescription(status.getDetails());
            mVpAction.setCurrentItem(actionIndex);
            mVpTime.setCurrentItem(mTimeAdapter.getStringIndex(status.getTime()));
            String s = status.getDetails();
            if (s != null && !s.equals("")) {
                mTxtvWantToHint.setVisibility(View.GONE);
                mEtWantToMore.setVisibility(View.VISIBLE);
                mEtWantToMore.setText(s);
            } else {
                mEtWantToMore.setVisibility(View.INVISIBLE);
                mTxtvWantToHint.setVisibility(View.VISIBLE);
            }

            loadBackgroundForCurAction();

        }
    }

    /**
     * Each call that passes the guard re-creates the time adapter, resets both page listeners and
     * queries the visible actions from the local datastore again, replacing the action adapter.
     */
    private void initViewPagers() {
        // Before the view is created, as when onAttach calls this, there are no pagers yet.
        if (isAdded() && getView() != null) {
            mVpAction.setPageMargin(getResources().getDimensionPixelSize(R.dimen.padding_medium));
            mVpAction.setClipChildren(false);
            mVpTime.setPageMargin(getResources().getDimensionPixelSize(R.dimen.padding_medium));
            mVpTime.setClipChildren(false);

            // first and last pages wrap around to make the pager endless
            mVpTime.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {

                    // Page 0 jumps, without animation, to the second-to-last child, and the last
                    // child jumps to page 1.
                    if (position == 0) {
                        mVpTime.setCurrentItem(mVpTime.getChildCount() - 2, false);
                    } else if (position == mVpTime.getChildCount() - 1) {
                        mVpTime.setCurrentItem(1, false);
                    }
                    // Pages are one higher than mWhenTime indexes: page 3 gives pos 2 and
                    // mWhenTime[2], page 0 gives -1 and sets nothing here, and the modulo folds a
                    // page past the array back, e.g. with 3 entries page 4 gives pos 3 and
                    // mWhenTime[0].
                    int pos = position - 1;
                    if (pos > -1) {
                        HappenData.getInstance().setWhen(mWhenTime[pos % mWhenTime.length]);
                    }
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });
            mVpAction.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Same wrap-around as the time pager, but the action is set in every branch:
                    // page 0 stands for the last action, the last child for the first, and any
                    // other page p for action p - 1, read through getCurrentItem, so page 2 picks
                    // the second action. Each lookup is skipped while no actions are loaded.
                    List<Action> mWantToActions = HappenData.getInstance().getAllActions();
                    if (position == 0) {
                        mVpAction.setCurrentItem(mVpAction.getChildCount() - 2, false);
                        if (mWantToActions != null) {
                            HappenData.getInstance().setAction(mWantToActions.get(mWantToActions.size() - 1));
                        }
                    } else if (position == mVpAction.getChildCount() - 1) {
                        if (mWantToActions != null) {
                            HappenData.getInstance().setAction(mWantToActions.get(0));
                        }
                        mVpAction.setCurrentItem(1, false);
                    } else {
                        if (mWantToActions != null) {
                            HappenData.getInstance().setAction(mWantToActions.get(mVpAction.getCurrentItem() - 1));
                        }
                    }
                    if (mWantToActions != null && HappenData.getInstance().getAction() != null) {
                        mTxtvWantToAction.setText(HappenData.getInstance().getAction().getActionText());
                    }
                    // Every page selection reloads the background for the new current action.
                    loadBackgroundForCurAction();
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });
            // Time page 1 maps to the first entry, and an offscreen limit equal to the page count
            // keeps every page created at once.
            mTimeAdapter = new WhenPagerAdapter(getActivity().getApplicationContext(), Arrays.asList(mWhenTime));
            mVpTime.setAdapter(mTimeAdapter);
            mVpTime.setCurrentItem(1);
            mVpTime.setOffscreenPageLimit(mTimeAdapter.getCount());

            // Only visible actions, sorted by name, and read from the local datastore that
            // getActionsData pins into.
            ParseQuery<Action> query = ParseQuery.getQuery(Action.class);
            query.addAscendingOrder("name");
            query.whereEqualTo("visible", new Boolean(true));
            query.fromLocalDatastore();
            query.findInBackground(new FindCallback<Action>() {
                @Override
                public void done(List<Action> actions, ParseException e) {
                    // The user may have left the screen before the answer came.
                    if (!isAdded()) return;
                    HappenData.getInstance().setAllActions(actions);
                    mActionAdapter = new ActionPagerAdapter(getActivity().getApplicationContext(), actions);
                    mVpAction.setAdapter(mActionAdapter);
                    // With an empty list the adapter is still set, but mActionsReady stays false,
                    // so no status is fetched and hideLoading keeps the dialog open.
                    if (actions.size() > 0) {
                        mVpAction.setCurrentItem(1);
                        Log.d("IWAntTo", "pager adapter ready!");
                        mActionsReady = true;
                        getStatusValid();
                    }
                    mVpAction.setOffscreenPageLimit(mActionAdapter.getCount());
                    hideLoading();
                }
            });
        }
    }

    /**
     * Loads all actions into HappenData when none are held yet; otherwise it only sets up the
     * pagers. The query reads the local datastore when the device is offline and the server
     * otherwise.
     */
    private void getActionsData() {
        final List<Action> mWantToActions = HappenData.getInstance().getAllActions();
        if (mWantToActions == null || mWantToActions.isEmpty()) {
            ParseQuery<Action> query = ParseQuery.getQuery(Action.class);
            query.addAscendingOrder("name");

            if (!DeviceUtility.isOnline(getActivity())) {
                Log.d("home", "get offline data");
                query.fromLocalDatastore();
            } else {
                Log.d("home", "get online data");
            }
            // Pagers are set up at once from what is already stored locally; the callback calls
            // initViewPagers again after the new data arrives.
            initViewPagers();
            query.findInBackground(new FindCallback<Action>() {
                public void done(final List<Action> actions, ParseException e) {
                    if (e == null) {
                        HappenData.getInstance().setAllActions(actions);
                        // An action already chosen is kept and only its text is shown; otherwise
                        // the first action by name becomes the current one.
                        if (HappenData.getInstance().getAction() == null) { //get the first action
                            // With no actions there is no first one, and no action is set.
                            if (!actions.isEmpty())
                                HappenData.getInstance().setAction(actions.get(0));
                        } else {
                            mTxtvWantToAction.setText(HappenData.getInstance().getAction().getActionText());
                        }
                        //put in local datastore to read offline
                        ParseObject.pinAllInBackground(actions, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    e.printStackTrace();
                                } else {
                                    ApplicationPreferences preferences = ApplicationPreferences.getInstance();
                                    // Clearing this flag is what keeps checkCriticalError from
                                    // showing the error dialog later.
                                    preferences.setBoolean(ApplicationPreference.LOCAL_ACTION_DATA_EMPTY, false);
                                    Log.d("actions", "Actions data saved locally :D");
                                    initViewPagers();
                                }
                                // Runs after both outcomes of pinning, so a failed pin with the
                                // flag still set ends in the error dialog.
                                checkCriticalError();
                            }
                        });
                    } else {
                        Log.e("error", "cant read actions data! D:");
                        e.printStackTrace();
                        // With the query failed, the screen goes on only if an earlier pin cleared
                        // the flag; otherwise the error dialog is shown.
                        checkCriticalError();
                    }
                    // These run without waiting for the pin callback.
                    mBackgroundReady = true;
                    hideLoading();
                    initViewPagers();
                }
            });
        } else {
            initViewPagers();
        }
    }

    /**
     * Calls made before the action pager holds actions, or before the dialog exists, do nothing.
     */
    private void hideLoading() {
        if (mActionsReady && mLoadingDialogFragment != null) {
            mLoadingDialogFragment.dismiss();
        }
    }

    /**
     * Shows the error when the preference still says the local action data is empty, and otherwise
     * retries the pager setup.
     */
    private void checkCriticalError() {
        ApplicationPreferences preferences = ApplicationPreferences.getInstance();
        if (preferences.getBoolean(ApplicationPreference.LOCAL_ACTION_DATA_EMPTY)) {
            showCriticalError();
        } else {
            initViewPagers();
        }
    }

    private void showCriticalError() {
        Log.e("ERROR", "CRITICAL ERROR! NO ACTION DATA!");
        // Nothing to show it on once the user has left the screen.
        if (!isAdded()) return;
        final SelectDialogFragment dialog = new SelectDialogFragment();
        dialog.setMessageText(getActivity().getString(R.string.init_data_error));
        dialog.setConfirm(null);
        dialog.setConfirm(null);
        dialog.show(getFragmentManager(), null);
        // Dismissing the dialog finishes the activity; the confirm callbacks are empty.
        dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {
            @Override
            public void onDismiss() {
                getActivity().finish();
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onConfirmSecond() {
            }
        });
    }

    private void setListeners() {

        // Any touch that reaches the root closes the keyboard and leaves edit mode; returning
        // false leaves the event unconsumed.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                Log.d("RootMainFragment", "Hide keyboard!");
                return false;
            }
        });

        // Tapping the hint switches to editing with an empty description, asks for the keyboard
        // and sets the window's soft input to always visible.
        mTxtvWantToHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode();
                HappenData.getInstance().setDescription("");
                mEtWantToMore.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtWantToMore, InputMethodManager.SHOW_IMPLICIT);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        mEtWantToMore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first change after the watcher is attached only sets mDescInited; for a
                // fresh fragment that is the setText("") reset in onViewCreated. Every later
                // change, including those from setUIByStatus and resetData, is copied into
                // HappenData.
                if (mDescInited) {
                    Log.d("HappDataMain", "textChanged=" + s);
                    HappenData.getInstance().setDescription(s.toString());
                } else {
                    Log.d("HappDataMain", "textChanged INIT!");
                    mDescInited = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTapAnywhere.setFocusableInTouchMode(true);

    }

    /**
     * Shows the tap-anywhere overlay and the text field, hides the hint and dims both pager
     * containers.
     */
    private void setEditMode() {
        mTapAnywhere.setVisibility(View.VISIBLE);
        mTxtvWantToHint.setVisibility(View.GONE);
        mEtWantToMore.setVisibility(View.VISIBLE);
        mPagerContainerWhat.setAlpha(ALPHA_UNACTIVE);
        mPagerContainerWhen.setAlpha(ALPHA_UNACTIVE);
    }

    /**
     * Leaves editing: an empty text brings the hint back, and the text, empty or not, becomes the
     * description.
     */
    private void setNotEditMode() {
        mTapAnywhere.setVisibility(View.INVISIBLE);
        mPagerContainerWhat.setAlpha(ALPHA_ACTIVE);
        mPagerContainerWhen.setAlpha(ALPHA_ACTIVE);
        String s = mEtWantToMore.getText().toString();
        if (s.equals("")) {
            mEtWantToMore.setVisibility(View.INVISIBLE);
            mTxtvWantToHint.setVisibility(View.VISIBLE);
        }
        HappenData.getInstance().setDescription(s);
    }

    private void loadBackgroundForCurAction() {
        // The spinner is shown only while an image loads, so no action or no image URL leaves it
        // hidden.
        if (HappenData.getInstance().getAction() != null) {
            String image = HappenData.getInstance().getAction().getRandomImage();
            String url;
            if ((url = Utils.getActionImageURL(image)) != null) {
                mLoading.setVisibility(View.VISIBLE);
                // The spinner is hidden on failure, completion and cancel alike; onLoadingStarted
                // leaves it visible as set above.
                ImageLoader.getInstance().displayImage(url, imageBackground, mDisplayImageOptionsBackground, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mLoading.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Jumps a pager to a zero-based list position sent on the bus; the pagers map page p to entry
     * p - 1, so position 2 shows page 3 and action or time index 2. The action case reads from the
     * action list and expects it to be loaded.
     */
    @Subscribe
    public void chooseAction(ChooseActionEventBus bus) {
        List<Action> mWantToActions = HappenData.getInstance().getAllActions();
        switch (bus.getActionEnum()) {
            case CHOOSE_WHAT_UPDATE:
                mVpAction.setCurrentItem(bus.getPosition() + 1, false);
                HappenData.getInstance().setAction(mWantToActions.get(bus.getPosition()));
                mTxtvWantToAction.setText(mWantToActions.get(bus.getPosition()).getActionText());
                loadBackgroundForCurAction();
                break;

            case CHOOSE_WHEN_UPDATE:
                HappenData.getInstance().setWhen(mWhenTime[bus.getPosition()]);
                mVpTime.setCurrentItem(bus.getPosition() + 1, false);
                break;
        }
    }

    /**
     * Kept in a field so hideLoading can dismiss it; each call replaces the earlier reference.
     */
    private void showLoadingDialog() {
        mLoadingDialogFragment = new LoadingDialogFragment();
        mLoadingDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Besides hiding the keyboard, leaves edit mode, which stores the current text as the
     * description.
     */
    public void hideKeyboard() {
        DeviceUtility.hideKeyboard(mEtWantToMore, getActivity());
        setNotEditMode();
    }

    /**
     * The cleared text also passes through the watcher, which stores the same empty value once
     * mDescInited is set.
     */
    public void resetData() {
        mEtWantToMore.setText("");
        HappenData.getInstance().setDescription("");
    }

}
