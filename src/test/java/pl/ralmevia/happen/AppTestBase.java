package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseTestReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.event.OpenChatEventBus;
import pl.ralmevia.happen.fragment.ConversationFragment;
import pl.ralmevia.happen.fragment.MyProfileFragment;
import pl.ralmevia.happen.fragment.ResultScreenFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Runs the app under Robolectric against the Parse server stand-in (stubs/server/start.sh),
 * which each test starts empty but for its PKAction seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Tests need the server listening here before they start, or cleanState's first purge fails to
     * connect.
     */
    static final String SERVER = "http://localhost:1337/parse";
    static final String MASTER_KEY = "happen-stand-in-master-key";
    /**
     * Facebook account ids, matched against the users' facebookID by serverUser and otherUser.
     */
    static final String ANNA = "1001", JAN = "1002", EWA = "1003";

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void cleanState() throws Exception {
        // PKAction is left out: its seeded rows are what postStatus looks up by name.
        for (String c : new String[]{"_Session", "_User", "_Installation", "PKStatus", "PKLike", "StoredMessage"}) {
            rest("DELETE", "/purge/" + c, null, null);
        }
        // the app's singletons and statics outlive a test in the sandbox
        setStatic(HappenData.class, "mHappenData", null);
        setStatic(MainActivity.class, "geoPoint", null);
        setStatic(MainActivity.class, "send_status", true);
        // logIn sets this property; clearing it keeps one test's account out of the next.
        System.clearProperty("happen.facebook.account");
        // The loader is a process-wide singleton; destroying it lets the next start initialize it
        // for the new Application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Lets the app's background saves finish, so none lands in the next test's Parse. */
    @After
    public void resetParse() throws Exception {
        // Settling runs only once an app was started, and Parse is reset even when settling
        // throws.
        try {
            if (activity != null) {
                settle(1500);
            }
        } finally {
            ParseTestReset.reset();
        }
    }

    /** Lets answers already on their way arrive, for work that shows no sign of its end. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Wall-clock time, not looper time: the answers come on real threads and are handled only
        // when idle drains the main looper.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Idles the main looper until cond holds. */
    void await(String what, Condition cond) throws Exception {
        // 30 s of real time, after which the wait fails naming what it awaited.
        long deadline = System.currentTimeMillis() + 30000;
        while (!cond.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Steps whole 16 ms frames, so idleFor(20) advances the looper clock two frames, 32
            // ms.
            idleFor(20);
            try {
                // The real pause lets background threads, such as network calls, make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs what was posted as the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's clock run on, frame by frame, so its animations and delayed work run. The
     * host draws no frames, so each frame lets every view compute its scroll, as drawing would.
     */
    void idleFor(long millis) {
        // Steps of 16 ms, about one 60 Hz frame; the total rounds up, so idleFor(500) advances 32
        // frames, 512 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (activity != null) {
                computeScroll(activity.getWindow().getDecorView());
            }
        }
    }

    private static void computeScroll(View v) {
        // Scroller-driven views, ViewPager among them, move only when computeScroll is called.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                computeScroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Starts MainActivity as the launcher does, on a device where the app is signed. */
    protected MainActivity startApp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("pl.ralmevia.happen").signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Closes the app once its loads have answered, and starts it again. */
    protected MainActivity restartApp() throws Exception {
        // Pending loads answer first, so none arrives at a destroyed activity.
        settle(1500);
        controller.pause().stop().destroy();
        return startApp();
    }

    /** Signs in with the Facebook stand-in's account from the login screen, up to the main screen. */
    protected MainActivity signIn(String account) throws Exception {
        startApp();
        return logIn(account);
    }

    /** Taps the login screen's Facebook button with the stand-in's account, up to the main screen. */
    protected MainActivity logIn(String account) throws Exception {
        // cleanState clears this property again before the next test.
        System.setProperty("happen.facebook.account", account);
        view(R.id.rTxtvFbLogin).performClick();
        // The main screen is up once nothing covers content_frame2 and the vertical pager has its
        // adapter.
        await("the main screen", () -> fragment(R.id.content_frame2) == null
                && ((ViewPager) view(R.id.vertical_pager)).getAdapter() != null);
        return activity;
    }

    /** The stand-in server's user signed in with this Facebook account. */
    static JSONObject serverUser(String account) throws Exception {
        JSONObject where = new JSONObject().put("facebookID", account);
        // Parse REST takes the query as URL-encoded JSON in the where parameter.
        JSONArray users = rest("GET", "/users?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null, null)
                .getJSONArray("results");
        // Null while no user has signed in with that account.
        return users.length() == 0 ? null : users.getJSONObject(0);
    }

    /** Signs in over REST as another device would, with profile fields; returns its session. */
    static JSONObject otherUser(String account, JSONObject fields) throws Exception {
        // Parse REST signs up with authData, or logs in if the account already has a user.
        JSONObject facebook = new JSONObject().put("id", account).put("access_token", "stand-in-token-" + account);
        // An empty session token sends the client key without a session, as a signed-out device.
        JSONObject login = rest("POST", "/users", new JSONObject().put("authData",
                new JSONObject().put("facebook", facebook)), "");
        // The caller's fields object is changed too; facebookID is what serverUser finds this user
        // by.
        fields.put("facebookID", account);
        // Saved with the new session, as that user's own device would.
        rest("PUT", "/users/" + login.getString("objectId"), fields, login.getString("sessionToken"));
        return login;
    }

    /** The added fragment of this type, or null. */
    protected <T extends Fragment> T fragmentOf(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // getFragments can list fragments no longer added; those are skipped.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's question dialog, once it is shown. */
    View questionDialog() throws Exception {
        // A non-null view means the dialog's layout exists, so its texts and buttons can be read.
        await("the question", () -> fragmentOf(SelectDialogFragment.class) != null
                && fragmentOf(SelectDialogFragment.class).getView() != null);
        return fragmentOf(SelectDialogFragment.class).getView();
    }

    /** Answers the app's question dialog with one of its buttons, checking the question if given. */
    void answer(String question, int button) throws Exception {
        View dialog = questionDialog();
        if (question != null) {
            assertEquals(question, text(dialog, R.id.txtvInfoMessage));
        }
        dialog.findViewById(button).performClick();
        // Gives the dialog's dismissal and the answer's follow-up time to run.
        idleFor(500);
    }

    /** Taps the shown view with this text under root, as a user would. */
    void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        tap(v, 1);
    }

    static View findText(View v, String text) {
        // Hidden subtrees are never searched, and the first match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JSONObject pointer(String className, String objectId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    /** Another user's valid status, posted over REST as that user's device would; its id. */
    static String postStatus(JSONObject user, String account, String action, double lat, double lon) throws Exception {
        JSONObject where = new JSONObject().put("name", action);
        // The seeded PKAction with this name; with none, getJSONObject(0) throws JSONException.
        String actionId = rest("GET", "/classes/PKAction?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null, null)
                .getJSONArray("results").getJSONObject(0).getString("objectId");
        JSONObject status = new JSONObject()
                .put("action", pointer("PKAction", actionId)).put("actionType", action)
                .put("time", "now").put("details", "").put("valid", true)
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lon))
                .put("user", pointer("_User", user.getString("objectId"))).put("userFacebookID", account);
        // Posted with the user's session, not the master key.
        return rest("POST", "/classes/PKStatus", status, user.getString("sessionToken")).getString("objectId");
    }

    /** A message sent over REST from another user's device; the server inbox row's id. */
    static String sendAs(JSONObject user, String to, String text) throws Exception {
        // The cloud function's result is the id of the inbox row it stored.
        return rest("POST", "/functions/sendMessage", new JSONObject().put("to", to).put("text", text),
                user.getString("sessionToken")).getString("result");
    }

    static JSONArray inbox() throws Exception {
        // Oldest first, so index 0 is the first message sent.
        return rest("GET", "/classes/StoredMessage?order=createdAt", null, null).getJSONArray("results");
    }

    /** Opens the conversation with a user as a tap on their status would, once the user is shown. */
    protected View openChat(String userId) throws Exception {
        Happen.getBus().post(new OpenChatEventBus(userId));
        // The header shown means the other user has loaded.
        await("the conversation", () -> fragment(R.id.content_frame_chat) instanceof ConversationFragment
                && fragment(R.id.content_frame_chat).getView().findViewById(R.id.headText).isShown());
        return fragment(R.id.content_frame_chat).getView();
    }

    /** Waits until the profile on screen has loaded its statuses, as one reads it before leaving. */
    protected void awaitProfile() throws Exception {
        // The loading indicator turning INVISIBLE is the sign the statuses have loaded.
        await("the profile loaded", () -> fragmentOf(MyProfileFragment.class) != null
                && fragmentOf(MyProfileFragment.class).getView().findViewById(R.id.statuses_loading)
                .getVisibility() == View.INVISIBLE);
    }

    /** Opens the feed from the menu, and waits for its rows. */
    protected ListView openFeed(int rows) throws Exception {
        view(R.id.feedButton).performClick();
        await("the feed", () -> fragmentOf(ResultScreenFragment.class) != null
                && fragmentOf(ResultScreenFragment.class).getView() != null);
        ListView list = fragmentOf(ResultScreenFragment.class).getView().findViewById(R.id.list);
        View pager = view(R.id.vertical_pager);
        // Rows are counted both in the adapter and as laid-out children, and the pager must rest
        // on its third page: scrollX is twice the width, 960 for a 480-wide pager.
        await(rows + " rows", () -> list.getAdapter().getCount() == rows && list.getChildCount() == rows
                && pager.getScrollX() == 2 * pager.getWidth());
        return list;
    }

    /** Taps at the view's centre (twice for a double tap), as a finger would. */
    void tap(View v, int times) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates, since the events go to the decor view, which hit-tests from the
        // window's origin.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            // Taps start 150 ms apart and each is held 50 ms, within Android's default 300 ms
            // double-tap timeout.
            long down = t + i * 150;
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Lets delayed handling of the taps run before the caller checks.
        idleFor(500);
    }

    protected Fragment fragment(int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected <T extends View> T view(int id) {
        T v = activity.findViewById(id);
        // A missing view fails here with its resource name rather than as a NullPointerException
        // later.
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** A REST call to the stand-in server with the master key, or as a client ("" signed out). */
    static JSONObject rest(String method, String path, JSONObject body, String sessionToken) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", Happen.YOUR_APPLICATION_ID);
        c.setRequestProperty("Content-Type", "application/json");
        // A null token uses the master key; otherwise the client key, with the session only when
        // the token is non-empty.
        if (sessionToken != null) {
            c.setRequestProperty("X-Parse-Client-Key", Happen.YOUR_CLIENT_KEY);
            if (!sessionToken.isEmpty()) {
                c.setRequestProperty("X-Parse-Session-Token", sessionToken);
            }
        } else {
            c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, so the caller gets Parse's error
        // JSON instead of an IOException.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        // Every answer must be one JSON object, or this throws JSONException.
        return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
    }
}
