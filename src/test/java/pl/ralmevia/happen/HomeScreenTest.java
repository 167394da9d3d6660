/*
 * Robolectric tests of the home screen after sign-in, driven through helpers inherited from
 * AppTestBase such as signIn, await, idleFor, view, fragmentOf, rest and restartApp. They cover
 * four things: the tutorial dialog's page dots and its one-time showing, start-up with the
 * server's PKAction class emptied, picking an action and a time from SentenceListFragment lists
 * into the HappenData singleton, and restoring, reposting and invalidating a saved Status. Each
 * test acts through clicks or pager moves, waits for asynchronous work with await or idleFor, then
 * asserts on views, HappenData or server queries. Most tests expect the server to hold a fixed
 * action set: 7 pager pages and 5 actions.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pl.ralmevia.happen.dialog.TutorialDialogFragment;
import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.fragment.SentenceListFragment;
import pl.ralmevia.happen.view.VerticalViewPager;

public class HomeScreenTest extends AppTestBase {

    /**
     * Returns the drawable resource id that a tutorial dot's background was inflated from, read
     * through Robolectric's shadow, so the test can compare it with R.drawable constants.
     */
    private static int dot(View tutorial, int id) {
        return shadowOf(tutorial.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theTutorialShowsOnceAfterTheFirstSignInAndClosesPastItsLastPage() throws Exception {
        // The first sign-in of ANNA is what brings up the tutorial, so the dialog must already
        // exist when signIn returns.
        signIn(ANNA);
        TutorialDialogFragment tutorial = fragmentOf(TutorialDialogFragment.class);
        assertNotNull(tutorial);
        View v = tutorial.getView();
        assertEquals(R.drawable.tutorial_dot_active, dot(v, R.id.vDot_1));
        ViewPager pages = v.findViewById(R.id.vpInfo);
        // Paging to index 2 should make the third dot active and the first inactive; the 500 ms
        // idle lets the page change and its listener run before the dots are read.
        pages.setCurrentItem(2);
        idleFor(500);
        assertEquals(R.drawable.tutorial_dot_inactive, dot(v, R.id.vDot_1));
        assertEquals(R.drawable.tutorial_dot_active, dot(v, R.id.vDot_3));

        // turned, the home screen and each tutorial page are made again, the third page with its own picture
        controller.recreate();
        // recreate builds a new activity instance, so the field must be refreshed, or later view
        // lookups would read the destroyed activity.
        activity = controller.get();
        tutorial = fragmentOf(TutorialDialogFragment.class);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 2 finds the third page's fragment after recreation.
        ImageView third = tutorial.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpInfo + ":2").getView().findViewById(R.id.imgvInfo);
        assertEquals(R.drawable.tutorial_info_3, shadowOf(third.getDrawable()).getCreatedFromResId());
        pages = tutorial.getView().findViewById(R.id.vpInfo);
        // Paging to index 4 must dismiss the dialog, which is why fragmentOf returns null
        // afterwards.
        pages.setCurrentItem(4);
        idleFor(500);
        assertNull(fragmentOf(TutorialDialogFragment.class));

        // The tutorial must stay closed across a full restart, so its shown state has to outlive
        // the activity; the action pager getting an adapter marks the home screen as ready.
        restartApp();
        await("the home screen", () -> ((ViewPager) view(R.id.vpAction)).getAdapter() != null);
        assertNull(fragmentOf(TutorialDialogFragment.class));
    }

    @Test
    public void withNoActionsOnTheServerTheAppStillStarts() throws Exception {
        // The current actions are read before the purge, because the purge deletes every PKAction
        // row and the finally block has to put them back for later tests.
        JSONArray actions = rest("GET", "/classes/PKAction", null, null).getJSONArray("results");
        rest("DELETE", "/purge/PKAction", null, null);
        try {
            signIn(ANNA);
            // The 2000 ms settle gives start-up time to run; the test passes if the app starts and
            // getAction simply stays null.
            settle(2000);
            assertNull(HappenData.getInstance().getAction());
        } finally {
            // Each action is recreated from only its name, actionText and images with visible set
            // to true, so the server issues new objectIds and any other field is not restored.
            for (int i = 0; i < actions.length(); i++) {
                JSONObject a = actions.getJSONObject(i);
                rest("POST", "/classes/PKAction", new JSONObject().put("name", a.get("name"))
                        .put("actionText", a.get("actionText")).put("images", a.get("images")).put("visible", true), null);
            }
        }
    }

    @Test
    public void theListsPickWhatAndWhenAndTheDescriptionIsKept() throws Exception {
        signIn(ANNA);
        // The action pager reporting 7 pages is the sign that the server's actions have loaded.
        await("actions", () -> ((ViewPager) view(R.id.vpAction)).getAdapter().getCount() == 7);
        ViewPager what = view(R.id.vpAction);
        // Tapping the pager's first child opens the actions list in a SentenceListFragment rather
        // than paging.
        what.getChildAt(0).performClick();
        await("the actions list", () -> fragmentOf(SentenceListFragment.class) != null);
        tapText(fragmentOf(SentenceListFragment.class).getView(), "party");
        // Picking an entry closes the list fragment, which hands control back to the pagers.
        await("the pagers", () -> fragmentOf(SentenceListFragment.class) == null);
        assertEquals("party", HappenData.getInstance().getAction().getName());
        // Choosing "party" moves the action pager to page 4 and changes the lead-in text to "go to
        // a".
        assertEquals(4, what.getCurrentItem());
        assertEquals("go to a", ((android.widget.TextView) view(R.id.txtvWantToAction)).getText().toString());

        ViewPager when = view(R.id.vpTime);
        when.getChildAt(0).performClick();
        await("the times list", () -> fragmentOf(SentenceListFragment.class) != null);
        tapText(fragmentOf(SentenceListFragment.class).getView(), "tonight");
        await("the pagers", () -> fragmentOf(SentenceListFragment.class) == null);
        assertEquals("tonight", HappenData.getInstance().getWhen());
        // Choosing "tonight" in the times list moves the time pager to page 3.
        assertEquals(3, when.getCurrentItem());

        // The hint must be tapped first to reveal the input; setText then reaches HappenData's
        // description at once.
        view(R.id.wantToHint).performClick();
        EditText description = view(R.id.wantToTypeInput);
        description.setText("bowling first");
        assertEquals("bowling first", HappenData.getInstance().getDescription());
        // The post info is the lead-in, the action name, a newline and the time, here "go to a" +
        // " party" + "\n" + "tonight"; the description is not part of it.
        assertEquals("go to a party\ntonight", HappenData.getInstance().getPostInfo());
    }

    @Test
    public void tappingTheWhenPagerListsTheTimes() throws Exception {
        signIn(ANNA);
        // Waits on the actions even though times are tested, so the home screen has loaded before
        // the time pager is tapped.
        await("actions", () -> ((ViewPager) view(R.id.vpAction)).getAdapter().getCount() == 7);
        ((ViewPager) view(R.id.vpTime)).getChildAt(0).performClick();
        await("the times list", () -> fragmentOf(SentenceListFragment.class) != null);
        View list = fragmentOf(SentenceListFragment.class).getView();
        // Every entry of R.array.want_to_when must be listed, and "party" must not be, which shows
        // that the times list opened and not the actions list.
        for (String time : activity.getResources().getStringArray(R.array.want_to_when)) {
            assertNotNull(time, findText(list, time));
        }
        assertNull(findText(list, "party"));
    }

    @Test
    public void theLastValidStatusIsRestoredAndCanBeInvalidated() throws Exception {
        signIn(ANNA);
        await("actions", () -> HappenData.getInstance().getAllActions().size() == 5);
        // Action list index 3 shows on pager page 4, as the assertion after the restart checks;
        // the pager's pages sit one above the list indexes.
        Action party = HappenData.getInstance().getAllActions().get(3);
        Status status = new Status();
        status.setAction(party);
        status.setActionType("party");
        status.setTime("tonight");
        status.setDetails("bowling first");
        status.setUser(ParseUser.getCurrentUser());
        status.setValid(true);
        // The status is saved straight through Parse as the signed-in user with valid set to true,
        // so it becomes the last valid status without going through the UI.
        status.save();

        restartApp();
        // remove_valid becoming visible signals that the restore has finished.
        await("the status restored", () -> view(R.id.remove_valid).getVisibility() == View.VISIBLE);
        assertEquals(4, ((ViewPager) view(R.id.vpAction)).getCurrentItem());
        assertEquals(3, ((ViewPager) view(R.id.vpTime)).getCurrentItem());
        assertEquals("bowling first", ((EditText) view(R.id.wantToTypeInput)).getText().toString());
        assertEquals("tonight", HappenData.getInstance().getWhen());

        // another action picked after the restore is the one posted, without the repeat question
        ViewPager what = view(R.id.vpAction);
        // Page 2 holds "coffee", so the posted action differs from the restored "party" and no
        // repeat question is shown.
        what.setCurrentItem(2);
        VerticalViewPager pager = view(R.id.vertical_pager);
        // Vertical page 1 is the post preview and page 2 posts; the idle between them lets the
        // preview settle before the post is triggered.
        pager.setCurrentItem(1);
        idleFor(500);
        pager.setCurrentItem(2);
        // Two statuses: the restored one saved above plus the one just posted.
        await("the new status", () -> ParseQuery.getQuery(Status.class).count() == 2);
        // Sorting by createdAt descending makes the first result the status that was just posted.
        Status posted = ParseQuery.getQuery(Status.class).addDescendingOrder("createdAt").getFirst();
        assertEquals("coffee", posted.getActionType());
        // The action pointer may come back unfetched, so fetchIfNeeded loads it before its name is
        // read.
        assertEquals("coffee", posted.getAction().fetchIfNeeded().getString("name"));

        // back home the newest status is restored, and remove valid resets the what and the description
        view(R.id.wantToButton).performClick();
        await("the new status restored", () -> view(R.id.remove_valid).getVisibility() == View.VISIBLE
                && ((ViewPager) view(R.id.vpAction)).getCurrentItem() == 2);
        view(R.id.wantToHint).performClick();
        EditText description = view(R.id.wantToTypeInput);
        description.setText("bowling after all");
        // remove_valid hides at once while the server's invalidation runs asynchronously;
        // afterwards the action resets to page 1 (cinema), the typed description is cleared and
        // the time stays "tonight".
        view(R.id.remove_valid).performClick();
        assertEquals(View.GONE, view(R.id.remove_valid).getVisibility());
        await("the status invalidated", () -> !ParseQuery.getQuery(Status.class).get(posted.getObjectId()).getValid());
        await("the first action", () -> ((ViewPager) view(R.id.vpAction)).getCurrentItem() == 1);
        assertEquals("cinema", HappenData.getInstance().getAction().getName());
        assertEquals("", description.getText().toString());
        assertEquals("", HappenData.getInstance().getDescription());
        assertEquals("tonight", HappenData.getInstance().getWhen());
    }
}
