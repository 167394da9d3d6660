/*
 * Moves the current user's incoming messages from the Parse server into the local datastore and
 * sends new messages through cloud functions. loadMessagesForMeOnline queries StoredMessage by
 * receiverID and adds the count to HappenData. It then converts and pins the results as local
 * Message objects, and only after that asks the server to clear exactly those ids and calls the
 * optional OnSavedLocal listener. Offline, it skips the download and calls the listener at once.
 * With no signed-in user it does neither.
 */
package pl.ralmevia.happen.utils;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.HappenData;
import pl.ralmevia.happen.entities.StoredMessage;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.Message;

public class ParseDBUtils {
	private static String tag = "ParseDBUtils";

	/**
	 * Callback run once messages are stored locally, or run immediately when the device is
	 * offline.
	 */
	public interface OnSavedLocal {
		void onSaveFinish();
	}

	public static void loadMessagesForMeOnline(final OnSavedLocal onSave) {
		final User u = (User) ParseUser.getCurrentUser();
		
		if (u != null) {
			if(DeviceUtility.isOnline(Happen.getContext()))
			{
				ParseQuery<StoredMessage> query = new ParseQuery<StoredMessage>(
						StoredMessage.class);
				// whereMatches applies the user's objectId as a regular expression pattern against
				// receiverID.
				query.whereMatches("receiverID", u.getObjectId());
				query.findInBackground(new FindCallback<StoredMessage>() {

					@Override
					public void done(List<StoredMessage> msg, ParseException e) {
						if (e == null) {
							String s = "new msgL " + msg.size() + "\n";
							for (StoredMessage m : msg) {
								s += "r" + m.getReceiverID() + " s"
										+ m.getSenderID() + " " + m.getText()
										+ "\n";
							}
							Log.d("chat", s);
							// The counter grows by the number fetched, including zero, before the
							// local save has finished.
							HappenData.getInstance().addNewMessages(msg.size());
							// The server-side clear of these messages follows their local pin.
							saveMessagesForMeLocally(msg, onSave);
						} else {
							// When the query fails, nothing is saved and onSave is never called.
							e.printStackTrace();
						}
					}
				});				
			}else
			{
				Log.e(tag,"OFFLINE MODE can't download messages");
				if(onSave != null)onSave.onSaveFinish();
			}

		} else {
			Log.d(tag,"parseUser is null!");
		}
	}

	/**
	 * Has the cloud function "clearMessages" delete these messages, the ones already stored
	 * locally, so a message that came after them stays on the server.
	 */
	public static void deleteMessagesForMeFromParse(List<StoredMessage> msg) {
		String function = "clearMessages";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the ids of the given messages are sent; an empty list still makes the cloud call.
		List<String> ids = new ArrayList<String>();
		for (StoredMessage m : msg) {
			ids.add(m.getObjectId());
		}
		params.put("ids", ids);
		ParseCloud.callFunctionInBackground(function, params,
				new FunctionCallback<Object>() {
					@Override
					public void done(Object msg, ParseException e) {
						if (e != null) {
							// Parse -> Error
							e.printStackTrace();
						}
					}
				});
	}

	public static void saveMessagesForMeLocally(final List<StoredMessage> msg,
			final OnSavedLocal onSave) {
		// A null list does nothing at all, not even calling onSave.
		if (msg != null) {
			List<Message> localMessage = new ArrayList<Message>();
			for (StoredMessage sm : msg) {
				Message m = new Message();

				m.setUserId(sm.getSenderID());
				String s = sm.getText();
				// Every § is removed from the text and the message is marked with
				// setLocation(true); "a§b§" becomes "ab".
				if (s.contains("§")) {
					s = s.replace("§", "");
					m.setLocation(true);
				}
				
				m.setText(s);
				m.setForMe(true);

				// The server creation time and objectId are copied as createdDate and mgId.
				m.setCreatedDate(sm.getCreatedAt());
				m.setMgId(sm.getObjectId());

				localMessage.add(m);
			}

			// onSave is called, and the messages are cleared from the server, only when pinning
			// succeeds.
			Message.pinAllInBackground(localMessage, new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						Log.d("chat", "success saveMessagesForMeLocally");
						deleteMessagesForMeFromParse(msg);
						if (onSave != null)
							onSave.onSaveFinish();
					} else {
						Log.e("chat", "fail saveMessagesForMeLocally");
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void sendMessage(String receiverId, String text,
			FunctionCallback callback) {
		// A null receiver or null text sends nothing and never invokes the callback.
		if (receiverId != null && text != null) {
			String function = "sendMessage";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("text", text);
			params.put("to", receiverId);

			ParseCloud.callFunctionInBackground(function, params, callback);
		}
	}
}
