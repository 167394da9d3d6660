/*
 * Tests of posting a status by swiping the vertical pager. The test checks the preview text,
 * sharing through Facebook's feed dialog and the PKStatus row saved on the server, then shows that
 * posting the same what and when again first asks for confirmation.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.ralmevia.happen.view.VerticalViewPager;

public class PostTest extends AppTestBase {

    /**
     * Sorted by createdAt, oldest first, with the action pointer included so its name can be read
     * from the result.
     */
    private static JSONArray statuses() throws Exception {
        return rest("GET", "/classes/PKStatus?order=createdAt&include=action", null, null).getJSONArray("results");
    }

    @Test
    public void swipingUpPostsTheStatusAsksBeforeARepeatAndSharesOnFacebook() throws Exception {
        signIn(ANNA);
        await("actions", () -> HappenData.getInstance().getAction() != null);
        VerticalViewPager pager = view(R.id.vertical_pager);
        // Page 1 shows the post preview; moving on to page 2 posts.
        pager.setCurrentItem(1);
        idleFor(500);
        assertEquals("go to the cinema\nnow", ((TextView) view(R.id.post_text)).getText().toString());
        ((CheckBox) view(R.id.share_on_facebook)).performClick();

        pager.setCurrentItem(2);
        await("the feed dialog", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        WebDialog share = (WebDialog) ShadowDialog.getLatestDialog();
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the post", () -> "Posted on Facebook".equals(ShadowToast.getTextOfLatestToast()));
        await("the status saved", () -> statuses().length() == 1);
        JSONObject status = statuses().getJSONObject(0);
        assertEquals("cinema", status.getJSONObject("action").getString("name"));
        assertEquals("cinema", status.getString("actionType"));
        assertEquals("now", status.getString("time"));
        // With nothing typed, details is saved as an empty string rather than left out.
        assertEquals("", status.getString("details"));
        assertTrue(status.getBoolean("valid"));
        // The status carries the app's location at post time, compared within 0.001.
        assertEquals(51.095, status.getJSONObject("location").getDouble("latitude"), 0.001);
        assertEquals(serverUser(ANNA).getString("objectId"), status.getJSONObject("user").getString("objectId"));

        // the same what and when again: asked first
        view(R.id.wantToButton).performClick();
        idleFor(500);
        pager.setCurrentItem(2);
        assertEquals("No", text(questionDialog(), R.id.txtvCloseDialog));
        answer("Send the same status again?", R.id.txtvConfirmDialog);
        await("the second status", () -> statuses().length() == 2);
    }
}
