/*
 * Looks up the User who wrote a Message by its user id. It searches the Parse local datastore
 * first and, on a miss, tries the network when the device is online. A found user is stored, the
 * object is marked prepared and the registered OnDataPrepared listener is told. A user fetched
 * online is also pinned locally, so the next lookup is answered by the local store. Callers start
 * the lookup with prepare and read getUser once isPrepared is true or the callback fires.
 */
package pl.ralmevia.happen.adapter.result;

import android.content.Context;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.utils.DeviceUtility;

public class ContactData {

	private Message message;
	private User user;
	private boolean prepared;
	private OnDataPrepared onDataPreparedListener;
	
	
	public ContactData(Message message) {
		this.message = message;
	}

	public void prepare(final Context context) {
		// Cleared first so isPrepared reads false while a new lookup is in flight; with a null
		// message it stays false.
		this.prepared = false;
		loadUser(context);
	}

	private void loadUser(final Context context) {
		Log.d("ContactData", "ContactData prepare user!!!");
		if (message != null) {
			ParseQuery<User> query = new ParseQuery<User>(User.class);
			query.whereEqualTo("objectId", message.getUserId());
			query.fromLocalDatastore();
			Log.d("ContactData", "User load offline!");
			query.getFirstInBackground(new GetCallback<User>() {
                @Override
                public void done(User aUser, ParseException e) {
                    if (e == null && aUser != null) {
						Log.d("ContactData", "User found offline!");
						userLoaded(aUser);
					} else {
						// Any error, or a null user from the local store, falls through to the
						// second lookup.
						loadUserOnline(context);
					}
                }
            });

		} else {
			Log.d("ContactData", "Message is null!!");
		}
	}
	
	private void loadUserOnline(final Context context) {
		

		ParseQuery<User> query = new ParseQuery<User>(User.class);
		query.whereEqualTo("objectId", message.getUserId());
		final boolean isOnline = DeviceUtility.isOnline(context);
		// When offline, the second lookup repeats the local query, and only a network result is
		// pinned below.
		if (!isOnline) {
			query.fromLocalDatastore();
			Log.d("ContactData", "User load offline second!");
		} else {
			Log.d("ContactData", "User load ONLINE!");
		}
		query.getFirstInBackground(new GetCallback<User>() {
            @Override
            public void done(User aUser, ParseException e) {
                if (e == null && aUser != null) {
					Log.d("ContactData", "User found online!");
					userLoaded(aUser);
					if (isOnline) {
						aUser.pinInBackground();
					}
				} else {
					Log.d("ContactData", "Cant find user offline and online ;(");
				}
            }
        });
	}
	
	private void userLoaded(User aUser) {
		 this.user = aUser;
		 this.prepared = true;
		 // A listener is notified only if it is registered before the lookup completes; otherwise
		 // callers have to poll isPrepared.
		 if (onDataPreparedListener != null) {
			 onDataPreparedListener.onDataPrepared();
		 }
	}

	public Message getMessage() {
		return message;
	}

	public User getUser() {
		return user;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public interface OnDataPrepared {
		public void onDataPrepared();
	}

	public OnDataPrepared getOnDataPreparedListener() {
		return onDataPreparedListener;
	}

	public void setOnDataPreparedListener(OnDataPrepared onDataPreparedListener) {
		this.onDataPreparedListener = onDataPreparedListener;
	}

	

}
