/*
 * Exercises the app's chat through its screens: texts and a location sent to another user's server
 * inbox, the receiver's resume moving them into Parse's local datastore, a failed send marked and
 * resent, and the chat list's order, search and delete. Other users act only over REST, through
 * otherUser and sendAs. Each step is checked on both sides before the next one runs: the device
 * through local, the server through inbox().
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseTestReset;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.ralmevia.happen.adapter.ChatListListAdapter;
import pl.ralmevia.happen.adapter.result.ContactData;
import pl.ralmevia.happen.entities.User;

import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.fragment.ChatListFragment;

public class ChatTest extends AppTestBase {

    /**
     * Counts Message objects pinned locally whose forMe equals the flag: false for messages this
     * device sent, true for messages it received. The count blocks, so it is polled inside await
     * conditions.
     */
    private static int local(boolean forMe) throws Exception {
        return ParseQuery.getQuery(Message.class).fromLocalDatastore().whereEqualTo(Message.forMe, forMe).count();
    }

    private void send(View chat, String text) {
        ((EditText) chat.findViewById(R.id.message)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
    }

    /** The stand-in server stops, as a lost connection would, and starts again. */
    private static void server(String script) throws Exception {
        // Blocks until the bash command exits and passes its output through; the commands given
        // use paths relative to the project directory.
        new ProcessBuilder("bash", "-c", script).inheritIO().start().waitFor();
    }

    /** A contact of the chat list whose user is known, ready when the test says. */
    private static class Contact extends ContactData {
        private final User user = new User();

        Contact(String name, long date) {
            super(new Message());
            getMessage().setUserId(name);
            getMessage().setText("hi");
            getMessage().setCreatedDate(new Date(date));
            user.setObjectId(name);
            user.setFirstName(name);
        }

        /**
         * Left empty, so a contact counts as ready only when the test calls its
         * OnDataPreparedListener, which fixes the order in which the two become ready.
         */
        @Override
        public void prepare(Context context) {
        }

        @Override
        public User getUser() {
            return user;
        }
    }

    /**
     * Older (1000) is at position 0 and is long-pressed, and only then is newer (2000) prepared.
     * If that sorts the list newest first, position 0 holds newer by the time of the confirm, so
     * the assertions require the contact that was pressed to be the one deleted.
     */
    @Test
    public void theConversationPressedIsTheOneDeletedWhenTheListSortsMeanwhile() throws Exception {
        startApp();
        Contact older = new Contact("Ewa", 1000), newer = new Contact("Jan", 2000);
        ChatListListAdapter adapter = new ChatListListAdapter(activity, new ArrayList<ContactData>(List.of(older, newer)));
        older.getOnDataPreparedListener().onDataPrepared();
        adapter.getView(0, null, new ListView(activity)).performLongClick();
        // The long press shows its confirm dialog through a fragment transaction, and running it
        // now makes the dialog exist before newer is prepared.
        activity.getSupportFragmentManager().executePendingTransactions();
        newer.getOnDataPreparedListener().onDataPrepared();
        answer(null, R.id.txtvConfirmDialog);
        assertEquals(1, adapter.getCount());
        assertSame(newer, adapter.getItem(0));
    }

    @Test
    public void aTextAndALocationReachTheReceiverWhenItResumes() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan").put("birthday", "11/02/1990"));
        signIn(ANNA);
        String annaId = serverUser(ANNA).getString("objectId");
        View chat = openChat(jan.getString("objectId"));
        assertEquals("Jan, 36", text(chat, R.id.headText));
        send(chat, "Cinema tonight?");
        chat.findViewById(R.id.navi).performClick();
        await("both sent", () -> inbox().length() == 2 && local(false) == 2);
        assertEquals("Cinema tonight?", inbox().getJSONObject(0).getString("text"));
        assertEquals(annaId, inbox().getJSONObject(0).getString("senderID"));
        // The location message's text is one leading character and then JSON, so substring(1)
        // drops that character before parsing.
        JSONObject position = new JSONObject(inbox().getJSONObject(1).getString("text").substring(1)).getJSONObject("position");
        assertEquals(51.095, position.getDouble("lat"), 0.001);
        ListView messages = chat.findViewById(R.id.listView);
        await("two rows", () -> messages.getChildCount() == 2);
        assertEquals(View.VISIBLE, messages.getChildAt(1).findViewById(R.id.map).getVisibility());

        // Jan signs in on this device: his resume fetches them
        view(R.id.settingsButton).performClick();
        // Polled with findViewById instead of view(), because view() fails at once on a view that
        // is not there yet.
        await("settings", () -> activity.findViewById(R.id.log_out_button) != null);
        view(R.id.log_out_button).performClick();
        idleFor(500);
        logIn(JAN);
        // Now signed in as Jan, the resume's fetch moves both rows from the server inbox into the
        // local datastore as received messages, and the badge counts them.
        await("the inbox emptied", () -> inbox().length() == 0);
        await("both kept", () -> local(true) == 2);
        TextView badge = view(R.id.txtvNewMessages);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(annaId, ParseQuery.getQuery(Message.class).fromLocalDatastore()
                .whereEqualTo(Message.forMe, true).getFirst().getUserId());

        // a message that comes after the fetch, before its answer is handled, stays for the next one
        JSONObject ewa = otherUser(EWA, new JSONObject().put("firstName", "Ewa"));
        controller.pause().resume();
        // Sleeps without idling the main looper, so the fetch's request can go out while the work
        // it posts back to the main thread waits.
        Thread.sleep(1500);
        sendAs(ewa, jan.getString("objectId"), "Still on?");
        settle(1500);
        // Ewa's row must still be on the server, because handling the earlier fetch may remove
        // only the rows it read.
        assertEquals(1, inbox().length());
        controller.pause().resume();
        await("kept", () -> local(true) == 3 && inbox().length() == 0);
    }

    @Test
    public void aFailedSendIsMarkedAndCanBeResent() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        signIn(ANNA);
        View chat = openChat(jan.getString("objectId"));
        ListView messages = chat.findViewById(R.id.listView);
        // A short retry delay lets the failure show within the await. The finally block restores
        // 1000 and restarts the server even on a timeout, so later tests find it running.
        ParseTestReset.setRetryDelay(100);
        try {
            // Stops the server through the process id it wrote, and waits a second for it to exit.
            server("kill $(cat stubs/server/server.pid); sleep 1");
            send(chat, "Are you there?");
            await("the error", () -> messages.getChildCount() == 1
                    && "Error...".equals(text(messages.getChildAt(0), R.id.sent)));
        } finally {
            ParseTestReset.setRetryDelay(1000);
            server("stubs/server/start.sh");
        }
        messages.getChildAt(0).performClick();
        answer(null, R.id.txtvConfirmDialog);
        // local(false) == 1 requires the resend to reuse the failed message and not add a second
        // one.
        await("resent", () -> inbox().length() == 1 && local(false) == 1);
        assertEquals("Are you there?", inbox().getJSONObject(0).getString("text"));
        await("shown as sent", () -> messages.getChildCount() == 1
                && messages.getChildAt(0).findViewById(R.id.sent).getVisibility() == View.GONE);

        // reloaded for Jan's answer, the resent message is shown once
        String id = sendAs(jan, serverUser(ANNA).getString("objectId"), "Yes");
        // A push naming Jan, his text and the inbox row id from sendAs makes the open chat load
        // its messages again.
        activity.sendBroadcast(PushTest.push("com.parse.push.intent.RECEIVE", jan, "Yes", id));
        await("the answer", () -> messages.getChildCount() > 1);
        // Settling after the first sign of the answer and then requiring exactly two rows catches
        // the resent message being shown twice.
        settle(500);
        assertEquals(2, messages.getChildCount());
        assertEquals("Yes", text(messages.getChildAt(1), R.id.text));
    }

    @Test
    public void theChatListShowsContactsNewestFirstFindsByNameAndDeletes() throws Exception {
        JSONObject jan = otherUser(JAN, new JSONObject().put("firstName", "Jan"));
        JSONObject ewa = otherUser(EWA, new JSONObject().put("firstName", "Ewa"));
        signIn(ANNA);
        String annaId = serverUser(ANNA).getString("objectId");
        sendAs(jan, annaId, "hi");
        sendAs(ewa, annaId, "hello");
        sendAs(jan, annaId, "are you coming?");
        controller.pause().resume();
        await("messages kept", () -> local(true) == 3);

        view(R.id.chatButton).performClick();
        await("the chat list", () -> fragmentOf(ChatListFragment.class) != null);
        ListView list = fragmentOf(ChatListFragment.class).getView().findViewById(R.id.list);
        // Three messages from two senders give one row per contact. Jan comes first, since his
        // last message is the newest, and it is his preview.
        await("two contacts", () -> list.getChildCount() == 2);
        assertEquals("Jan", text(list.getChildAt(0), R.id.name));
        assertEquals("are you coming?", text(list.getChildAt(0), R.id.last_msg));
        assertEquals("Ewa", text(list.getChildAt(1), R.id.name));

        EditText search = fragmentOf(ChatListFragment.class).getView().findViewById(R.id.search);
        search.setText("EW");
        await("one found", () -> list.getChildCount() == 1);
        assertEquals("Ewa", text(list.getChildAt(0), R.id.name));
        search.setText("");
        await("all again", () -> list.getChildCount() == 2);

        // Row 1 is Ewa's, so deleting it removes her one local message and leaves Jan's two.
        list.getChildAt(1).performLongClick();
        answer("Delete this conversation?", R.id.txtvConfirmDialog);
        await("one contact", () -> list.getChildCount() == 1 && local(true) == 2);
        assertEquals("Jan", text(list.getChildAt(0), R.id.name));
        assertTrue(ParseQuery.getQuery(Message.class).fromLocalDatastore()
                .whereEqualTo(Message.userId, ewa.getString("objectId")).count() == 0);
    }
}
