/*
 * Drives the settings screen end to end through the UI. Each test seeds a user on the server with
 * chosen fields, signs in, opens the settings fragment with the settings button and checks the
 * shown values against the seeded ones. Edits are then made on the views and the screen is left
 * for the feed. The tests expect the changes on the server only once the fragment has gone, and
 * leaving before the screen loads must keep the stored values. The tutorial button, clearing the
 * blocked list and logging out are checked as well.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pl.ralmevia.happen.dialog.TutorialDialogFragment;
import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.fragment.LoginFragment;
import pl.ralmevia.happen.fragment.SettingsFragment;
import pl.ralmevia.happen.view.RangeSeekBar;

public class SettingsTest extends AppTestBase {

    /**
     * Waits until the SettingsFragment exists and its settings view is actually shown, not just
     * added, and returns the fragment's root view so callers can find the inner views by id.
     */
    private View openSettings() throws Exception {
        view(R.id.settingsButton).performClick();
        await("the settings", () -> fragmentOf(SettingsFragment.class) != null
                && fragmentOf(SettingsFragment.class).getView().findViewById(R.id.settings).isShown());
        return fragmentOf(SettingsFragment.class).getView();
    }

    /**
     * A choice counts as selected when its label is drawn in opaque white (0xFFFFFFFF), so the
     * tests read the fragment's colouring, not any selected state of the view.
     */
    private static boolean chosen(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor() == 0xFFFFFFFF;
    }

    /** Leaves the settings for the feed, which pauses them. */
    private void leave() throws Exception {
        view(R.id.feedButton).performClick();
        // Waiting until the fragment is gone means its pause has already run before a test looks
        // at the server.
        await("the settings closed", () -> fragmentOf(SettingsFragment.class) == null);
    }

    @Test
    public void theSettingsShowTheUsersValuesAndSaveTheChangedOnesOnPause() throws Exception {
        otherUser(ANNA, new JSONObject().put("areaRange", 50000).put("ageRangeFrom", 20).put("ageRangeTo", 35)
                .put("preferredGender", "male").put("instagram", "anna.ig").put("snapchat", "anna.sc")
                .put("userDescription", "Climber"));
        signIn(ANNA);
        View settings = openSettings();
        // areaRange is stored in metres: the seeded 50000 is shown as 50 km.
        assertEquals("50 km", text(settings, R.id.prefered_area_text));
        assertEquals("20 - 35", text(settings, R.id.prefered_age_text));
        assertTrue(chosen(settings, R.id.txtvMale));
        // The txtvMe views mark the user's own gender, and txtvMale and the like mark the
        // preferred one; Anna's own gender is female.
        assertTrue(chosen(settings, R.id.txtvMeFemale));
        assertEquals("anna.ig", text(settings, R.id.instagram_input));
        assertEquals("anna.sc", text(settings, R.id.snapchat_input));
        assertEquals("Climber", text(settings, R.id.about_me_input));

        ((SeekBar) settings.findViewById(R.id.prefered_area)).setProgress(120);
        // The age range is set through its min and max values directly rather than by dragging,
        // and the label below must follow them.
        RangeSeekBar age = settings.findViewById(R.id.prefered_age);
        age.setMinValue(25);
        age.setMaxValue(40);
        // txtvBoth picks the preferred gender both, which is expected as the string "both" on the
        // server.
        settings.findViewById(R.id.txtvBoth).performClick();
        ((EditText) settings.findViewById(R.id.instagram_input)).setText("anna.new");
        ((EditText) settings.findViewById(R.id.snapchat_input)).setText("");
        ((EditText) settings.findViewById(R.id.about_me_input)).setText("Climber and runner");
        // Seek bar progress is in kilometres: 120 shows as 120 km here and is expected on the
        // server as 120000 metres.
        assertEquals("120 km", text(settings, R.id.prefered_area_text));
        assertEquals("25 - 40", text(settings, R.id.prefered_age_text));
        leave();
        // The server is only checked after leave(), since saving happens on pause. areaRange
        // reaching 120000 is the sign that the save has arrived.
        await("saved", () -> serverUser(ANNA).getInt("areaRange") == 120000);
        // One fetch is read for all the remaining fields, so they are checked against the same
        // server state.
        JSONObject user = serverUser(ANNA);
        assertEquals(25, user.getInt("ageRangeFrom"));
        assertEquals(40, user.getInt("ageRangeTo"));
        assertEquals("both", user.getString("preferredGender"));
        assertEquals("anna.new", user.getString("instagram"));
        // The emptied snapchat field is expected as an empty string, not as a missing key.
        assertEquals("", user.getString("snapchat"));
        assertEquals("Climber and runner", user.getString("userDescription"));

        // the tutorial again
        settings = openSettings();
        // The tutorial dialog is a child fragment of the settings fragment, so after a short idle
        // the test looks for a TutorialDialogFragment among its children.
        settings.findViewById(R.id.show_tutorial_button).performClick();
        idleFor(500);
        boolean shown = false;
        for (Fragment f : fragmentOf(SettingsFragment.class).getChildFragmentManager().getFragments()) {
            // Any one match among the child fragments is enough, whatever other fragments are
            // there.
            shown |= f instanceof TutorialDialogFragment;
        }
        assertTrue(shown);
    }

    @Test
    public void changingTheOwnGenderToThePreferredOneIsSaved() throws Exception {
        // Only the preferred gender is seeded. Jan's own gender starts as male, as the check on
        // txtvMeMale below shows.
        otherUser(JAN, new JSONObject().put("preferredGender", "female"));
        signIn(JAN);
        View settings = openSettings();
        assertTrue(chosen(settings, R.id.txtvMeMale));
        // Choosing female as his own gender makes it equal to his preferred gender, and the test
        // expects it to be saved as gender all the same.
        settings.findViewById(R.id.txtvMeFemale).performClick();
        leave();
        await("saved", () -> serverUser(JAN).getString("gender").equals("female"));
    }

    @Test
    public void leavingTheSettingsBeforeTheyLoadKeepsTheStoredOnes() throws Exception {
        otherUser(ANNA, new JSONObject().put("areaRange", 50000));
        signIn(ANNA);
        // Running the pending transactions right after each click adds and then removes the
        // fragment at once, before its data has loaded.
        view(R.id.settingsButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        view(R.id.feedButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(fragmentOf(SettingsFragment.class));
        // Gives any save that a half-loaded screen might start time to reach the server. areaRange
        // must still be the seeded 50000.
        settle(1500);
        assertEquals(50000, serverUser(ANNA).getInt("areaRange"));
    }

    @Test
    public void blockedUsersAreClearedAndLogOutShowsTheLoginScreen() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        // Anna's blockedUsers holds the objectId of the server user created for Jan.
        otherUser(ANNA, new JSONObject().put("blockedUsers", new JSONArray().put(jan.getString("objectId"))));
        signIn(ANNA);
        // After sign-in the blocked list is expected to be mirrored into the local datastore, as
        // one BlockedUser record for Jan.
        await("the local record", () -> ParseQuery.getQuery(BlockedUser.class).fromLocalDatastore().count() == 1);
        View settings = openSettings();
        settings.findViewById(R.id.clear_blocked_button).performClick();
        // Clearing asks for confirmation first. The dialog with this text is answered with its
        // confirm button.
        answer("Clear list of blocked Users?", R.id.txtvConfirmDialog);
        // Both the server list and the local records must be empty before the test goes on.
        await("cleared", () -> serverUser(ANNA).getJSONArray("blockedUsers").length() == 0
                && ParseQuery.getQuery(BlockedUser.class).fromLocalDatastore().count() == 0);

        settings.findViewById(R.id.log_out_button).performClick();
        // Logging out must bring back the login fragment in content_frame2, with no current Parse
        // user and the Facebook login button shown.
        await("the login screen", () -> fragment(R.id.content_frame2) instanceof LoginFragment);
        assertNull(ParseUser.getCurrentUser());
        assertTrue(view(R.id.rTxtvFbLogin).isShown());
    }
}
