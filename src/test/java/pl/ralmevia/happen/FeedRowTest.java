/*
 * Tests one feed row holding Jan's status. A double tap on its pager toggles a like stored as a
 * PKLike row, a single tap opens the drawer of who liked it, and swiping to page 0 or 2 opens a
 * chat or hides the status. The avatar opens the author's profile. The shared setup has Jan post
 * and Ewa like his status before Anna signs in, so the row starts with a like count of 1.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pl.ralmevia.happen.fragment.ConversationFragment;
import pl.ralmevia.happen.fragment.MyProfileFragment;
import pl.ralmevia.happen.view.StatusItemView;

public class FeedRowTest extends AppTestBase {

    private JSONObject jan;
    private String janStatus;

    private ListView feedWithJansStatus() throws Exception {
        // Anna's server user is created first, listing Jan as a Facebook friend, so her feed
        // without a saved location draws on his statuses.
        otherUser(ANNA, new JSONObject().put("facebookFriendsIds", new JSONArray().put(JAN)));
        jan = otherUser(JAN, new JSONObject().put("firstName", "Jan").put("birthday", "11/02/1990"));
        janStatus = postStatus(jan, JAN, "cinema", 51.10, 17.03);
        JSONObject ewa = otherUser(EWA, new JSONObject().put("firstName", "Ewa").put("birthday", "07/30/1998"));
        // Ewa's like is saved with her own session, as her device would save it.
        rest("POST", "/classes/PKLike", new JSONObject()
                .put("user", pointer("_User", ewa.getString("objectId")))
                .put("status", pointer("PKStatus", janStatus)), ewa.getString("sessionToken"));
        signIn(ANNA);
        return openFeed(1);
    }

    /** The feed's row of Jan's status, once it shows Ewa's like. */
    private View jansRowLikedOnce() throws Exception {
        View row = feedWithJansStatus().getChildAt(0);
        TextView count = row.findViewById(R.id.like_count);
        await("the likes", () -> "1".equals(count.getText().toString()) && count.isShown());
        return row;
    }

    private static ViewPager pager(View row) {
        // The row's pager is found by id 1 under its root view.
        return ((StatusItemView) row).findViewById(R.id.root).findViewById(1);
    }

    private int likesOnServer() throws Exception {
        // Counts every PKLike row through the master key, which works because these tests post a
        // single liked status.
        return rest("GET", "/classes/PKLike", null, null).getJSONArray("results").length();
    }

    @Test
    public void aDoubleTapLikesAndUnlikesAndATapShowsWhoLiked() throws Exception {
        View row = jansRowLikedOnce();
        TextView count = row.findViewById(R.id.like_count);

        // Each double tap flips the like: the server goes from 1 to 2 rows and back. The settle
        // lets the count on screen catch up with each change.
        tap(pager(row), 2);
        await("the like saved", () -> likesOnServer() == 2);
        settle(500);
        assertEquals("2", count.getText().toString());
        tap(pager(row), 2);
        await("the like deleted", () -> likesOnServer() == 1);
        settle(500);
        assertEquals("1", count.getText().toString());

        // A single tap opens the end drawer listing Ewa, and tapping her entry opens her profile.
        tap(pager(row), 1);
        DrawerLayout drawers = view(R.id.drawer_layout);
        await("the likes drawer", () -> drawers.isDrawerOpen(Gravity.END));
        assertEquals("Liked by 1 people", ((TextView) view(R.id.likes_count_text)).getText().toString());
        ListView likes = view(R.id.list_likes);
        await("who liked", () -> likes.getChildCount() == 1);
        tapText(likes, "Ewa, 28");
        await("Ewa's profile", () -> fragment(R.id.content_frame2) instanceof MyProfileFragment);
    }

    @Test
    public void aLikeThatFailsToSaveIsLikedAgainByTheNextDoubleTap() throws Exception {
        View row = jansRowLikedOnce();
        TextView count = row.findViewById(R.id.like_count);
        // the session ends on the server, so saves fail
        rest("DELETE", "/purge/_Session", null, null);
        // With the session purged, this like cannot save; the second double tap must try to like
        // again and not unlike.
        tap(pager(row), 2);
        settle(1500);
        tap(pager(row), 2);
        settle(1500);
        // After both failed saves the count is back at 1 and still shown, and the server holds
        // only Ewa's like.
        assertEquals("1", count.getText().toString());
        assertTrue(count.isShown());
        assertEquals(1, likesOnServer());
    }

    @Test
    public void theOwnStatusOnARecycledRowOpensNoProfile() throws Exception {
        JSONObject anna = otherUser(ANNA, new JSONObject());
        jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        postStatus(anna, ANNA, "walk", 51.10, 17.03);
        postStatus(jan, JAN, "cinema", 51.10, 17.03);
        signIn(ANNA);
        restartApp(); // the saved location picks the nearby feed, with the own status
        ListView list = openFeed(2);
        // Jan posted after Anna, so his status is row 0 when the feed is newest first. Hiding it
        // leaves the same row view, now recycled, showing Anna's own status.
        pager(list.getChildAt(0)).setCurrentItem(2);
        await("Jan's status hidden", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // Tapping the avatar on her own status must not open the profile screen.
        list.getChildAt(0).findViewById(R.id.user_avatar).performClick();
        idleFor(500);
        assertFalse(fragment(R.id.content_frame2) instanceof MyProfileFragment);
    }

    @Test
    public void swipesHideAStatusOrOpenAChatAndTheAvatarOpensTheProfile() throws Exception {
        ListView list = feedWithJansStatus();
        View row = list.getChildAt(0);

        row.findViewById(R.id.user_avatar).performClick();
        await("Jan's profile", () -> fragment(R.id.content_frame2) instanceof MyProfileFragment);
        awaitProfile();
        activity.onBackPressed();
        idleFor(500);

        pager(row).setCurrentItem(0);
        await("the chat", () -> fragment(R.id.content_frame_chat) instanceof ConversationFragment);
        activity.onBackPressed();
        idleFor(2500);

        // Page 2 hides the status. The restart then checks that the hidden status stays out of the
        // reloaded feed, beyond the activity that hid it.
        pager(row).setCurrentItem(2);
        idleFor(500);
        assertEquals(0, list.getAdapter().getCount());
        restartApp();
        settle(3000); // the feed loaded again, which may come before restartApp returns
        assertTrue(MainActivity.statuses.isEmpty());
    }
}
