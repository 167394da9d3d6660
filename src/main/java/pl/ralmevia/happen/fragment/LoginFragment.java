/*
 * Shows a Facebook login button that logs in through Parse with a fixed set of read permissions
 * while a loading dialog is up. When the login answers, the dialog is dismissed and the result is
 * handled in one of three ways: a failure gets a toast, a new user has Facebook data fetched, and
 * a returning user is announced with a LoginEventBus before the data is updated.
 */
package pl.ralmevia.happen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.dialog.LoadingDialogFragment;
import pl.ralmevia.happen.event.LoginEventBus;
import pl.ralmevia.happen.utils.FacebookUtils;
import pl.ralmevia.happen.view.RoundTextView;

import roboguice.inject.InjectView;

public class LoginFragment extends RoboEventFragment {

    @InjectView(R.id.rTxtvFbLogin)
    RoundTextView mBtnFbLogin;
    private LoadingDialogFragment mLoadingDialogFragment;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
    }

    /**
     * Each tap starts a new login and a new loading dialog, kept in mLoadingDialogFragment for the
     * callback to dismiss.
     */
    public void setListeners() {
        mBtnFbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                List<String> permissions = Arrays.asList("email", "user_about_me",
                        "user_friends", "user_birthday", "user_photos");

                ParseFacebookUtils.logIn(permissions, getActivity(), new LogInCallback() {
                    @Override
                    public void done(ParseUser parseUser, ParseException e) {
                        // A fragment no longer on screen (rotated away or detached) has no activity
                        // to go on with.
                        if (!isAdded()) return;
                        mLoadingDialogFragment.dismiss();

                        // A null user means the login did not complete; the user can tap the
                        // button again.
                        if (parseUser == null) {
                            Toast.makeText(getActivity(), "Failed to log in, please try again.", Toast.LENGTH_SHORT).show();
                        } else if (parseUser.isNew()) {
                            FacebookUtils.getFacebookData(getActivity(), mLoadingDialogFragment);
                        } else {
                            Happen.getBus().post(new LoginEventBus());
                            FacebookUtils.updateFacebookData(getActivity(), mLoadingDialogFragment);
                        }
                    }
                });
            }
        });
    }

    private void showLoadingDialog() {
        mLoadingDialogFragment = new LoadingDialogFragment();
        mLoadingDialogFragment.show(getFragmentManager(), null);
    }


}
