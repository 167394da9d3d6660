/*
 * Tests which statuses the feed shows. Without a saved location it shows the friends' statuses
 * newest first, whatever their distance. After a restart with a saved location it shows the nearby
 * ones. Locally pinned BlockedUser and DelStatus records filter out authors and single statuses,
 * and the server's blockedUsers list is copied into local records at sign-in.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.entities.local.DelStatus;
import pl.ralmevia.happen.event.RefreshFeedEventBus;

public class FeedTest extends AppTestBase {

    /**
     * Reads the adapter's items, not the row views, so statuses off screen are counted too.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Status) list.getAdapter().getItem(i)).getObjectId());
        }
        return ids;
    }

    /**
     * Pins the local records the feed filters by; either argument may be null to skip that record.
     */
    private static void pin(String blockedUser, String hiddenStatus) throws Exception {
        if (blockedUser != null) {
            BlockedUser b = new BlockedUser();
            b.setUserId(blockedUser);
            b.pin();
        }
        if (hiddenStatus != null) {
            DelStatus d = new DelStatus();
            d.setStatusId(hiddenStatus);
            d.pin();
        }
    }

    @Test
    public void theFeedComesFromFbFeedWithoutALocationAndFromFeedWithOneNewestFirst() throws Exception {
        otherUser(ANNA, new JSONObject().put("facebookFriendsIds", new JSONArray().put(JAN).put(EWA)));
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan").put("birthday", "11/02/1990"));
        JSONObject ewa = otherUser(EWA, new JSONObject().put("firstName", "Ewa").put("birthday", "07/30/1998"));
        String far = postStatus(jan, JAN, "walk", -33.87, 151.21);
        String janNear = postStatus(jan, JAN, "cinema", 51.10, 17.03);
        String ewaNear = postStatus(ewa, EWA, "party", 51.09, 17.00);

        // no saved location: the friends' feed, newest first
        signIn(ANNA);
        ListView list = openFeed(3);
        // Ewa posted last, so she comes first, and the far status is still there, since this feed
        // ignores distance.
        assertEquals(List.of(ewaNear, janNear, far), ids(list));

        // the saved location picks the nearby feed; hidden statuses and blocked authors are left out
        pin(ewa.getString("objectId"), janNear);
        String janLater = postStatus(jan, JAN, "coffee", 51.11, 17.04);
        restartApp();
        ListView nearby = openFeed(1);
        // In the nearby feed far is left out, janNear is hidden, ewaNear's author is blocked, and
        // janLater, posted after the pins, is the only status left.
        assertEquals(List.of(janLater), ids(nearby));

        // the refresh button loads it again
        String janLatest = postStatus(jan, JAN, "football", 51.12, 17.05);
        view(R.id.refresh).performClick();
        // The refresh adds janLatest ahead of janLater.
        await("the refreshed feed", () -> nearby.getAdapter().getCount() == 2);
        assertEquals(List.of(janLatest, janLater), ids(nearby));
    }

    @Test
    public void statusesOfTwoBlockedUsersLeaveTheFeedWhenTheLastIsByOne() throws Exception {
        otherUser(ANNA, new JSONObject().put("facebookFriendsIds", new JSONArray().put(JAN).put(EWA)));
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        JSONObject ewa = otherUser(EWA, new JSONObject().put("firstName", "Ewa"));
        postStatus(jan, JAN, "cinema", 51.10, 17.03);
        postStatus(ewa, EWA, "party", 51.09, 17.00);
        signIn(ANNA);
        ListView list = openFeed(2);
        pin(jan.getString("objectId"), null);
        pin(ewa.getString("objectId"), null);
        List<Status> shown = MainActivity.statuses;
        Happen.getBus().post(new RefreshFeedEventBus());
        // An empty feed gives no count to wait for, so the wait is for MainActivity.statuses to be
        // replaced by another list object.
        await("the feed again", () -> MainActivity.statuses != shown);
        assertTrue(MainActivity.statuses.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theServersBlockedUsersBecomeLocalRecords() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        JSONObject ewa = otherUser(EWA, new JSONObject().put("firstName", "Ewa"));
        otherUser(ANNA, new JSONObject().put("blockedUsers",
                new JSONArray().put(jan.getString("objectId")).put(ewa.getString("objectId"))));
        signIn(ANNA);
        // Anna's server record lists both ids in blockedUsers, and signing in must leave exactly
        // two local BlockedUser records.
        await("local blocked users", () -> com.parse.ParseQuery.getQuery(BlockedUser.class).fromLocalDatastore().count() == 2);
    }
}
