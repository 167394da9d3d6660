/*
 * Tests of location handling. A fix from the LocationManager shadow must reach
 * MainActivity.geoPoint and ApplicationPreferences, and location listeners must come and go with
 * the activity lifecycle. After a restart, the saved point together with the user's areaRange
 * limits the feed to nearby statuses. With location turned off, start-up asks to open the location
 * settings.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.parse.ParseGeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.ralmevia.happen.preferences.ApplicationPreferences;

public class LocationTest extends AppTestBase {

    /**
     * Grants both location permissions in every case, then toggles the shadow's location-enabled
     * flag; it has to run before signIn so start-up sees that setting.
     */
    private static void deviceLocation(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
    }

    @Test
    public void aFixIsSavedAndPicksTheNearbyFeed() throws Exception {
        deviceLocation(true);
        // ANNA gets an areaRange of 100000 and JAN as a Facebook friend, so JAN's statuses can
        // reach her feed; the two statuses are posted at the fix's coordinates and at other
        // coordinates.
        otherUser(ANNA, new JSONObject().put("areaRange", 100000).put("facebookFriendsIds", new JSONArray().put(JAN)));
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        String krakow = postStatus(jan, JAN, "cinema", 50.06, 19.94);
        postStatus(jan, JAN, "party", 51.10, 17.03);
        signIn(ANNA);
        // With location on, start-up shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.06);
        fix.setLongitude(19.94);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers the fix to every registered listener; the await then allows a
        // 0.001 degree tolerance.
        shadowOf(lm).simulateLocation(fix);
        await("the fix saved", () -> Math.abs(MainActivity.geoPoint.getLatitude() - 50.06) < 0.001);
        ParseGeoPoint saved = ApplicationPreferences.getInstance().getLocation();
        assertEquals(19.94, saved.getLongitude(), 0.001);

        // stopped, the app takes no updates; started again, it does
        controller.pause().stop();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        controller.start().resume();
        await("updates again", () -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // After the restart the feed is filtered by the saved point, so only the status at the
        // fix's coordinates remains, one of the two.
        restartApp();
        await("the nearby feed", () -> MainActivity.statuses.size() == 1);
        assertEquals(krakow, MainActivity.statuses.get(0).getObjectId());
    }

    @Test
    public void locationOffAsksToTurnItOn() throws Exception {
        deviceLocation(false);
        signIn(ANNA);
        // Start-up with location off shows this prompt as the latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your location seems to be disabled, do you want to enable it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the location-settings screen; the 100 ms idle lets the click
        // handler run before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
