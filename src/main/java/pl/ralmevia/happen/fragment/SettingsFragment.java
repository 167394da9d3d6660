/*
 * Shows the signed-in user's settings and writes edits back to that Parse user. Once the view
 * exists, listeners are attached and fetchData makes sure the user record is loaded; loadData then
 * fills the controls, substituting defaults for missing or out-of-range values. Taps and slider
 * moves change only the controls and the two gender fields. saveData runs on every onPause and
 * copies the control values to the user object, saving only if a field is found to differ.
 * Clearing blocked users empties the server list first, then unpins the locally stored copies.
 */
package pl.ralmevia.happen.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

import org.json.JSONArray;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.dialog.LoadingDialogFragment;
import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.dialog.TutorialDialogFragment;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.enums.Gender;
import pl.ralmevia.happen.enums.SplashAction;
import pl.ralmevia.happen.event.CloseFragmentEventBus;
import pl.ralmevia.happen.event.OpenDrawerEventBus;
import pl.ralmevia.happen.event.SplashEventBus;
import pl.ralmevia.happen.view.FontTextView;
import pl.ralmevia.happen.view.RangeSeekBar;

import roboguice.inject.InjectView;

/**
 * Settings fragment which allows user to change personal settings
 */
public class SettingsFragment extends RoboEventFragment {

    @InjectView(R.id.prefered_age_text)
    FontTextView mPreferedAgeText;
    @InjectView(R.id.prefered_age)
    RangeSeekBar mPreferedAge;
    @InjectView(R.id.log_out_button)
    View mLogOutButton;
    @InjectView(R.id.open_drawer)
    View mDrawerIcon;
    @InjectView(R.id.clear_blocked_button)
    FontTextView mTxtvClearBlockedUsers;
    @InjectView(R.id.show_tutorial_button)
    FontTextView mTxtvShowTutorial;
    @InjectView(R.id.txtvBoth)
    FontTextView mTxtvBoth;
    @InjectView(R.id.txtvMale)
    FontTextView mTxtvMale;
    @InjectView(R.id.txtvFemale)
    FontTextView mTxtvFemale;
    @InjectView(R.id.txtvMeMale)
    FontTextView mTxtvMeMale;
    @InjectView(R.id.txtvMeFemale)
    FontTextView mTxtvMeFemale;
    @InjectView(R.id.prefered_area_text)
    FontTextView mPreferedAreaText;
    @InjectView(R.id.prefered_area)
    SeekBar mPreferedArea;
    @InjectView(R.id.instagram_input)
    EditText mInstagram;
    @InjectView(R.id.snapchat_input)
    EditText mSnapchat;
    @InjectView(R.id.about_me_input)
    EditText mAboutMe;
    /**
     * Visible only while loadData's fetch is running; loadData swaps it with mSettings before the
     * fetch and back again in the callback, on success and on error alike.
     */
    @InjectView(R.id.loading)
    View mLoading;
    @InjectView(R.id.settings)
    View mSettings;
    /**
     * Null until loadData reads the stored preference or one of the Male, Female or Both buttons
     * is tapped; saveData does nothing while it is null.
     */
    private Gender mPreferredGender;
    /**
     * Null until a stored gender is loaded or one of the own-gender buttons is tapped; while null,
     * saveData leaves the stored gender as it is.
     */
    private Gender mMyGender;
    /**
     * Created by showLoadingDialog and dismissed in fetchData's callback, so it refers to the
     * dialog from the latest showLoadingDialog call.
     */
    private LoadingDialogFragment mLoadingDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before any data arrives, because fetchData and loadData fill the
        // controls later from asynchronous callbacks.
        setListeners();
        fetchData();
    }

    /**
     * This method is used to check if all required used fields are filled
     * If not it will fetch data in background from parse server. After that
     * all required data can be set
     */
    private void fetchData(){
        if(ParseUser.getCurrentUser() != null){

            User cUser = (User) ParseUser.getCurrentUser();
            // A stored upper age bound is taken as a sign that the user record is already loaded;
            // otherwise the full record is fetched behind a blocking dialog.
            if(cUser.getAgeRangeTo() != null){
                loadData();
            }else{
                showLoadingDialog();
                cUser.fetchInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, ParseException e) {
                        // The dialog is closed whether or not the fetch failed; the result is
                        // checked again on the current user, and if it still has no upper age
                        // bound the screen is closed instead of loaded.
                        mLoadingDialogFragment.dismiss();
                        User cUser = (User) ParseUser.getCurrentUser();
                        if(cUser.getAgeRangeTo() != null){
                            loadData();
                        }else{
                            Happen.getBus().post(new CloseFragmentEventBus());
                        }
                    }
                });
            }
        }
    }

    /**
     * Action's listeners
     */
    private void setListeners() {
        mDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the drawer is left to whatever listens on the app bus.
                Happen.getBus().post(new OpenDrawerEventBus());
            }
        });

        mLogOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash screen is told to log out before the Parse session is cleared.
                Happen.getBus().post(new SplashEventBus(SplashAction.LOG_OUT));
                ParseUser.logOut();
            }
        });
        mTxtvShowTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialDialogFragment tutorialDialogFragment = new TutorialDialogFragment();
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                tutorialDialogFragment.show(getChildFragmentManager(), null);
            }
        });

        mPreferedAge.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                // Only the label follows the thumbs, e.g. 18 and 30 give "18 - 30"; saveData reads
                // the values from the bar itself.
                String s = minValue + " - " + maxValue;
                mPreferedAgeText.setText(s);
            }
        });

        // Each preferred-gender button sets the field and redraws all three buttons; nothing is
        // stored until saveData.
        mTxtvMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreferredGender = Gender.MALE;
                setPrefferedGender();
            }
        });

        mTxtvFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreferredGender = Gender.FEMALE;
                setPrefferedGender();
            }
        });

        // Same pattern for the user's own gender, drawn by setMyGender.
        mTxtvMeMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyGender = Gender.MALE;
                setMyGender();
            }
        });

        mTxtvMeFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyGender = Gender.FEMALE;
                setMyGender();
            }
        });

        mTxtvBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreferredGender = Gender.BOTH;
                setPrefferedGender();
            }
        });



        mTxtvClearBlockedUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation dialog; only its confirm action does anything.
                SelectDialogFragment dialog = new SelectDialogFragment();
                dialog.setMessageText("Clear list of blocked Users?");
                dialog.show(getFragmentManager(), null);
                dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {

                        User user = (User) ParseUser.getCurrentUser();
                        // The server list is emptied first, and the local copies are removed only
                        // once that save succeeds, so a failed save leaves both lists as they
                        // were.
                        if (user != null) {
                            user.setBlockedUsers(new JSONArray());
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Toast.makeText(getActivity(), "Success!", Toast.LENGTH_SHORT).show();
                                        clearBlockedUserLocal();
                                    } else {
                                        Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onConfirmSecond() {

                    }
                });

            }
        });

        mPreferedArea.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A position of 0 is displayed as "1 km". The seek bar itself stays at 0, and
                // saveData stores 1 km for it.
                if(progress == 0) progress = 1;
                mPreferedAreaText.setText(Integer
                        .toString(progress)
                        + " km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * After clear all blocked users on the server this method clears all blocked
     * users local list
     */
    private void clearBlockedUserLocal(){
        // Looks only in the local datastore and unpins every BlockedUser found there; a failed
        // query does nothing, and a failed unpin is only printed.
        ParseQuery<BlockedUser> query = new ParseQuery<BlockedUser>(BlockedUser.class);
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<BlockedUser>() {
            @Override
            public void done(List<BlockedUser> list, ParseException e) {
                if (e == null) {
                    try {
                        BlockedUser.unpinAll(list);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Method set up all required fields on Settings
     * Screen
     */
    private void loadData() {

        if(ParseUser.getCurrentUser() != null){
            User cUser = (User) ParseUser.getCurrentUser();
            // The settings stay hidden until the fetch callback has filled them, so the user never
            // edits half-loaded values.
            mLoading.setVisibility(View.VISIBLE);
            mSettings.setVisibility(View.GONE);
            cUser.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // The user may have left the screen before the answer came.
                    if (!isAdded()) return;

                    if(e == null){
                        User cUser = (User) parseObject;
                        // The area is stored in metres and shown in kilometres; a missing value
                        // becomes 300000 m, which puts the bar at 300 and the label at "300 km",
                        // while a stored 25000 gives 25.
                        Number areaRange = cUser.getAreaRange();
                        if(areaRange == null) cUser.setAreaRange(new Integer(300000));
                        mPreferedArea.setProgress(cUser.getAreaRange().intValue()/1000);
                        // The label is built from the bar's progress, not from the stored value.
                        mPreferedAreaText.setText(mPreferedArea.getProgress() + " km");
                        Number ageFrom = cUser.getAgeRangeFrom();
                        // Age defaults: a missing lower bound or one above 50 becomes 16, and a
                        // missing upper bound or one below 16 becomes 50; e.g. a stored 55 to 60
                        // is shown as 16 to 60. These defaults are only set on the user object,
                        // and they reach the server only when saveData saves.
                        if(ageFrom == null){
                            cUser.setAgeRangeFrom(new Integer(16));
                        }else if(ageFrom.intValue() > 50){
                            cUser.setAgeRangeFrom(new Integer(16));
                        }
                        Number ageTo = cUser.getAgeRangeTo();
                        if(ageTo == null){
                            cUser.setAgeRangeTo(new Integer(50));
                        }else if(ageTo.intValue() < 16){
                            cUser.setAgeRangeTo(new Integer(50));
                        }
                        mPreferedAge.setMinValue(cUser.getAgeRangeFrom().intValue());
                        mPreferedAge.setMaxValue(cUser.getAgeRangeTo().intValue());
                        mPreferredGender = Gender.getGender(cUser.getPreferredGender());
                        setPrefferedGender();
                        String gender = cUser.getGender();
                        // setMyGender switches on mMyGender, so it is called only when a gender is
                        // stored.
                        if(gender != null){
                            mMyGender = Gender.getGender(gender);
                            setMyGender();
                        }
                        mSnapchat.setText(cUser.getSnapchat());
                        mInstagram.setText(cUser.getInstagram());
                        mAboutMe.setText(cUser.getUserDescription());

                    }else{
                        // If the fetch fails, the screen is closed; the lines below still swap the
                        // loading view back to the settings.
                        Happen.getBus().post(new CloseFragmentEventBus());
                    }
                    mLoading.setVisibility(View.GONE);
                    mSettings.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Highlights the selected own gender (Male, Female) by setting
     * text and background colors
     */
    private void setMyGender() {
        // Both buttons are first reset to the unselected look, orange text on white, and the
        // chosen one is then inverted; any other value leaves neither highlighted.
        mTxtvMeFemale.setTextColor(getResources().getColor(R.color.orange_light));
        mTxtvMeMale.setTextColor(getResources().getColor(R.color.orange_light));
        mTxtvMeFemale.setBackgroundColor(Color.WHITE);
        mTxtvMeMale.setBackgroundColor(Color.WHITE);

        switch (mMyGender){
            case MALE:
                mTxtvMeMale.setTextColor(Color.WHITE);
                mTxtvMeMale.setBackgroundColor(getResources().getColor(R.color.orange_light));
                break;

            case FEMALE:
                mTxtvMeFemale.setTextColor(Color.WHITE);
                mTxtvMeFemale.setBackgroundColor(getResources().getColor(R.color.orange_light));
                break;

            default:
                break;
        }
    }

    /**
     * Highlights the selected preferred gender (Male, Female, Both) by setting
     * text and background colors
     */
    private void setPrefferedGender() {
        // Same reset-then-invert scheme for the three preferred-gender buttons.
        mTxtvBoth.setTextColor(getResources().getColor(R.color.orange_light));
        mTxtvFemale.setTextColor(getResources().getColor(R.color.orange_light));
        mTxtvMale.setTextColor(getResources().getColor(R.color.orange_light));
        mTxtvBoth.setBackgroundColor(Color.WHITE);
        mTxtvFemale.setBackgroundColor(Color.WHITE);
        mTxtvMale.setBackgroundColor(Color.WHITE);

        switch (mPreferredGender){
            case MALE:
            mTxtvMale.setTextColor(Color.WHITE);
            mTxtvMale.setBackgroundColor(getResources().getColor(R.color.orange_light));
            break;

            case FEMALE:
            mTxtvFemale.setTextColor(Color.WHITE);
            mTxtvFemale.setBackgroundColor(getResources().getColor(R.color.orange_light));
            break;

            case BOTH:
            mTxtvBoth.setTextColor(Color.WHITE);
            mTxtvBoth.setBackgroundColor(getResources().getColor(R.color.orange_light));
            break;

            default:
                break;
        }
    }

    /**
     * Method saves data changed in Settings screen.
     * If no fields has changed operation will not be
     * performed.
     */
    private void saveData(){
        // Until loadData has filled the fields (the preferred gender is set there), they hold the
        // layout's defaults, which are not the user's settings.
        if(ParseUser.getCurrentUser() != null && mPreferredGender != null){
            User cUser = (User)ParseUser.getCurrentUser();
            // Set by any field found to differ; only then is a single background save started.
            boolean dataChanged = false;

            // The kilometre progress is converted back to metres, e.g. 25 becomes 25000, to match
            // the unit read in loadData.
            // Position 0 is shown as 1 km, and saved as that.
            Integer area = new Integer(Math.max(1, mPreferedArea.getProgress())*1000);
            // The range bar's current thumbs are read, not the label text.
            Integer rangeFrom = new Integer(mPreferedAge.getSelectedMinValue());
            Integer rangeTo = new Integer(mPreferedAge.getSelectedMaxValue());

            if(area != cUser.getAreaRange()) {
                cUser.setAreaRange(new Integer(area)); dataChanged = true;
            }

            if(rangeFrom != cUser.getAgeRangeFrom()) {
                cUser.setAgeRangeFrom(new Integer(rangeFrom)); dataChanged = true;
            }

            if(rangeTo != cUser.getAgeRangeTo()) {
                cUser.setAgeRangeTo(new Integer(rangeTo)); dataChanged = true;
            }

            // Compares the enum's string form with the stored string, so a missing stored value
            // counts as a change.
            if(!mPreferredGender.toString().equals(cUser.getPreferredGender())) {
                cUser.setPreferredGender(mPreferredGender.toString()); dataChanged = true;
            }

            String gender = cUser.getGender();
            // Saved once an own gender is chosen, also when none was stored before.
            if(mMyGender != null){
                if(!mMyGender.toString().equals(gender)) {
                    cUser.setGender(mMyGender.toString()); dataChanged = true;
                }
            }

            // Text fields are compared by content; an empty field against a missing stored value
            // counts as a change, and an empty string is then saved.
            if(!mSnapchat.getText().toString().equals(cUser.getSnapchat())) {
                cUser.setSnapchat(mSnapchat.getText().toString()); dataChanged = true;
            }

            if(!mInstagram.getText().toString().equals(cUser.getInstagram())) {
                cUser.setInstagram(mInstagram.getText().toString()); dataChanged = true;
            }

            if(!mAboutMe.getText().toString().equals(cUser.getUserDescription())) {
                cUser.setUserDescription(mAboutMe.getText().toString()); dataChanged = true;
            }

            // The save result is not checked.
            if(dataChanged) cUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                }
            });

        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, so leaving or backgrounding the screen stores the edits; there is
        // no other save path here.
        saveData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only delegates to the superclass.
        super.onHiddenChanged(hidden);
    }

    /**
     * Show Loading Dialog
     */
    private void showLoadingDialog(){
        // A new dialog is created on each call and replaces the field's earlier reference.
        mLoadingDialogFragment = new LoadingDialogFragment();
        mLoadingDialogFragment.show(getFragmentManager(), null);
    }
}
