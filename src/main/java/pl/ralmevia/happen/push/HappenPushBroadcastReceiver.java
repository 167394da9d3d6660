/*
 * Extends the Parse push receiver to refresh messages and to route an opened push. On receipt,
 * after the default handling, it downloads the user's messages and posts a PushReceiveBus event
 * once they are stored locally, but only when the event bus exists. On open, it reads the sender
 * id from the push payload, fetches that User, stores it in HappenData and starts MainActivity
 * with the SHOW_FRAGMENT extra set.
 */
package pl.ralmevia.happen.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.HappenData;
import pl.ralmevia.happen.MainActivity;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.event.PushReceiveBus;
import pl.ralmevia.happen.utils.ParseDBUtils;

public class HappenPushBroadcastReceiver extends ParsePushBroadcastReceiver  {
	public static final String SHOW_FRAGMENT = "showFragment";
	private static String tag = "pushReceiver";
	@Override
	protected void onPushReceive(final Context context, final Intent intent) {
		super.onPushReceive(context, intent);
		
		log("onPushReceive");
		
		// The download runs only while a bus exists, because the bus post is its sole result here.
		if(Happen.getBus() != null)
		{
			ParseDBUtils.loadMessagesForMeOnline(new ParseDBUtils.OnSavedLocal() {
				@Override
				public void onSaveFinish() {
					log("Bus!");
					Happen.getBus().post(new PushReceiveBus(intent));
				}
			});
		}
		
	}
	
	@Override
	public void onPushOpen(final Context context, final Intent intent) {
		super.onPushOpen(context, intent);
		log("onPushOpen");
		// com.parse.Data carries the push JSON. Its "from" field must hold the sender's objectId;
		// without it getString throws JSONException and nothing is opened.
		if (intent.getStringExtra("com.parse.Data") != null) {
			try {
				Log.d(tag,"data=" + intent.getStringExtra("com.parse.Data"));
				String userid = new JSONObject(intent.getStringExtra("com.parse.Data"))
						.getString("from");
				ParseQuery<User> friendQuery = ParseQuery.getQuery(User.class);
				// Retrieve the object by id
				friendQuery.whereEqualTo("objectId", userid);
				friendQuery.findInBackground(new FindCallback<User>() {
					@Override
					public void done(List<User> userL, ParseException e) {
						// A query error or an empty result leaves only the default open handling
						// in effect.
						if(e == null && userL != null && userL.size() > 0)
						{
							// sUserSend is set before the activity starts so that the value is in
							// place when MainActivity runs.
							HappenData.sUserSend = userL.get(0);
							Intent i = new Intent(context, MainActivity.class);
							i.putExtras(intent.getExtras());
							i.putExtra(SHOW_FRAGMENT, true);
							HappenData.getInstance().setShowFragmentOnIntent(true);
							// NEW_TASK is required when starting an activity from a receiver
							// context. SINGLE_TOP delivers the extras to an existing top
							// MainActivity instead of creating a new one.
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
							userL.get(0).pinInBackground();
						}
					}
				});
				
			
			} catch (JSONException e) {
			}
		
		
		}
	}
	
	private static void log(String s) {
		Log.d(tag, s);
	}
}
