/*
 * Checks Facebook sign-in against the stubbed Facebook accounts. A new account gets its profile
 * fields and the app's default preferences written to the server user. A returning account keeps
 * its stored values while its name and friend ids are refreshed from Facebook. An account with no
 * email still signs in. Turning the device mid sign-in must leave no spinner, and a setting that
 * names no account must leave no signed-in user. Two tests pick the account directly through the
 * happen.facebook.account system property before starting the app.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.ralmevia.happen.dialog.LoadingDialogFragment;
import pl.ralmevia.happen.fragment.LoginFragment;

public class SignInTest extends AppTestBase {

    @Test
    public void aNewAccountSavesItsFacebookProfileAndOpensTheMainScreen() throws Exception {
        signIn(ANNA);
        JSONObject user = serverUser(ANNA);
        assertEquals("Anna", user.getString("firstName"));
        assertEquals("Nowak", user.getString("lastName"));
        assertEquals("03/14/1995", user.getString("birthday"));
        assertEquals("female", user.getString("gender"));
        assertEquals("anna@example.com", user.getString("email"));
        // A new account gets preferredGender both, an age range of 16 to 50 and an areaRange of
        // 300000 metres, that is 300 km.
        assertEquals("both", user.getString("preferredGender"));
        assertEquals(16, user.getInt("ageRangeFrom"));
        assertEquals(50, user.getInt("ageRangeTo"));
        assertEquals(300000, user.getInt("areaRange"));
        // The picture URL carries Anna's Facebook id 1001, the same id that later appears as Jan's
        // friend.
        assertTrue(user.getString("picture_url_facebook").contains("/1001/picture"));
    }

    @Test
    public void aReturningAccountGoesStraightInAndRefreshesItsFriends() throws Exception {
        // The stored first name Johnny differs from Jan's Facebook name, so seeing Jan on the
        // server proves the profile was refreshed on sign-in.
        otherUser(JAN, new JSONObject().put("firstName", "Johnny"));
        signIn(JAN);
        await("friends saved", () -> serverUser(JAN).has("facebookFriendsIds")
                && serverUser(JAN).getString("firstName").equals("Jan"));
        JSONObject user = serverUser(JAN);
        // Jan's friends are saved as a JSON array of Facebook id strings; here the only one is
        // Anna's.
        assertEquals("[\"1001\"]", user.getJSONArray("facebookFriendsIds").toString());
        assertEquals(50, user.getInt("ageRangeTo"));
    }

    @Test
    public void anAccountWithoutAnEmailSignsIn() throws Exception {
        signIn(EWA);
        // The test waits on ageRangeTo as the sign that the profile save has finished, and only
        // then checks that no email key was written.
        await("the profile saved", () -> serverUser(EWA).has("ageRangeTo"));
        assertEquals("Ewa", serverUser(EWA).getString("firstName"));
        assertFalse(serverUser(EWA).has("email"));
    }

    @Test
    public void turningTheDeviceWhileSigningInNeitherCrashesNorLeavesTheSpinner() throws Exception {
        System.setProperty("happen.facebook.account", ANNA);
        startApp();
        view(R.id.rTxtvFbLogin).performClick();
        // Recreating the activity while the login is still running imitates turning the device.
        // activity is read again so later helper calls use the new instance.
        controller.recreate();
        activity = controller.get();
        settle(3000);
        // After the wait, no loading dialog may be left on screen.
        assertNull(fragmentOf(LoadingDialogFragment.class));
        // signed in all the same: the next start goes straight in
        restartApp();
        // The main screen counts as reached once the vertical pager has its adapter.
        await("the main screen", () -> ((ViewPager) view(R.id.vertical_pager)).getAdapter() != null);
    }

    @Test
    public void aSettingThatNamesNoAccountFailsToLogIn() throws Exception {
        // 999 matches no account in the stub's data file, so Session.openActiveSession returns
        // null and the login has to fail.
        System.setProperty("happen.facebook.account", "999");
        startApp();
        view(R.id.rTxtvFbLogin).performClick();
        await("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed to log in, please try again.", ShadowToast.getTextOfLatestToast());
        // After the failure toast the login screen stays in place and no Parse user is signed in.
        assertTrue(fragment(R.id.content_frame2) instanceof LoginFragment);
        assertEquals(null, ParseUser.getCurrentUser());
    }
}
