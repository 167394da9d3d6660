/*
 * Tests of push handling. A push broadcast while the app is in front shows a banner, or reloads
 * the conversation when it is already open. Opening a push after the activity is destroyed starts
 * MainActivity on the chat, and its banner shows only once.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.ralmevia.happen.fragment.ChatListFragment;
import pl.ralmevia.happen.push.HappenPushBroadcastReceiver;

public class PushTest extends AppTestBase {

    /** The user's avatar, uploaded to the stand-in server's files. */
    private static void avatar(JSONObject user) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/files/avatar.png").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", Happen.YOUR_APPLICATION_ID);
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        c.setRequestProperty("Content-Type", "image/png");
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(body);
        }
        JSONObject file = new JSONObject(body.toString("UTF-8")).put("__type", "File");
        rest("PUT", "/users/" + user.getString("objectId"), new JSONObject().put("avatarImage", file),
                user.getString("sessionToken"));
    }

    /** The push the stand-in server would send for a message, as Parse delivers it to the app. */
    static Intent push(String action, JSONObject from, String text, String id) throws Exception {
        JSONObject data = new JSONObject().put("alert", "Jan: " + text).put("from", from.getString("objectId"))
                .put("id", id).put("text", text);
        return new Intent(action).setPackage("pl.ralmevia.happen").putExtra("com.parse.Data", data.toString());
    }

    @Test
    public void aPushShowsTheBannerOrReloadsTheOpenConversation() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan").put("birthday", "11/02/1990"));
        avatar(jan);
        signIn(ANNA);
        String annaId = serverUser(ANNA).getString("objectId");

        // frames come only as the clock runs, so the banner's animations take their time
        ShadowChoreographer.setPaused(true);
        String id = sendAs(jan, annaId, "See you there");
        // A RECEIVE push with no conversation open shows the banner with the sender's name and
        // age, and the message with a leading space.
        activity.sendBroadcast(push("com.parse.push.intent.RECEIVE", jan, "See you there", id));
        await("the banner", () -> view(R.id.notification).getVisibility() == View.VISIBLE);
        assertEquals("Jan, 36", ((TextView) view(R.id.notification_name)).getText().toString());
        assertEquals(" See you there", ((TextView) view(R.id.notification_msg)).getText().toString());
        await("the banner gone", () -> view(R.id.notification).getVisibility() == View.GONE);

        // With the conversation open, a second push reloads the message list instead, adding a
        // second row.
        View chat = openChat(jan.getString("objectId"));
        ListView messages = chat.findViewById(R.id.listView);
        await("the first message", () -> messages.getChildCount() == 1);
        id = sendAs(jan, annaId, "Bring popcorn");
        activity.sendBroadcast(push("com.parse.push.intent.RECEIVE", jan, "Bring popcorn", id));
        await("the conversation reloaded", () -> messages.getChildCount() == 2);
        assertEquals("Bring popcorn", text(messages.getChildAt(1), R.id.text));
    }

    @Test
    public void openingAPushStartsTheAppOnTheChat() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        avatar(jan);
        signIn(ANNA);
        String annaId = serverUser(ANNA).getString("objectId");
        // the app subscribes to the user's channel when it starts signed in
        restartApp();
        await("subscribed to the user's channel", () -> rest("GET", "/classes/_Installation", null, null)
                .getJSONArray("results").toString().contains("\"ch" + annaId + "\""));
        settle(1500);
        // The activity is destroyed, so the OPEN push has to start a new MainActivity.
        controller.pause().stop().destroy();

        String id = sendAs(jan, annaId, "See you there");
        RuntimeEnvironment.getApplication().sendBroadcast(push("com.parse.push.intent.OPEN", jan, "See you there", id));
        Intent started = null;
        long deadline = System.currentTimeMillis() + 20000;
        // Polls the started activities until one carries SHOW_FRAGMENT, failing after 20 s;
        // getNextStartedActivity consumes each intent, so earlier starts are skipped.
        while (started == null || !started.hasExtra(HappenPushBroadcastReceiver.SHOW_FRAGMENT)) {
            assertTrue("MainActivity started", System.currentTimeMillis() < deadline);
            settle(50);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);
        // MainActivity is built from the push's own intent, which must open the chat list.
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        activity = controller.get();
        await("the chat", () -> fragmentOf(ChatListFragment.class) != null);

        // the push is handled once: its banner does not come back on the next resume
        await("the banner", () -> view(R.id.notification).getVisibility() == View.VISIBLE);
        await("the banner gone", () -> view(R.id.notification).getVisibility() == View.GONE);
        controller.pause().resume();
        // About 3 s of checks, 100 rounds of a 20 ms idle and a 10 ms sleep, that the banner stays
        // gone after the pause and resume.
        for (int i = 0; i < 100; i++) {
            idleFor(20);
            Thread.sleep(10);
            assertEquals(View.GONE, view(R.id.notification).getVisibility());
        }
    }
}
