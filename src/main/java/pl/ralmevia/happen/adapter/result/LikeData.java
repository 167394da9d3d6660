/*
 * Resolves the User behind a Like by the like's user object id. It queries the network when the
 * device is online and the Parse local datastore otherwise, then stores that user, marks itself
 * prepared and notifies its OnDataPrepared listener.
 */
package pl.ralmevia.happen.adapter.result;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.utils.DeviceUtility;

public class LikeData {

	private Like like;
	private User user;
	private boolean prepared;
	private OnDataPrepared onDataPreparedListener;
	
	
	public LikeData(Like like) {
		this.like = like;
	}

	public void prepare(final Context context) {
		// Reset before the query. A null like or a failed query leaves it false, and nothing is
		// retried.
		this.prepared = false;
		loadUser(context);
	}

	private void loadUser(final Context context) {
		if (like != null) {
			ParseQuery<User> query = new ParseQuery<User>(User.class);
			query.whereEqualTo("objectId", like.getUser().getObjectId());
			if (!DeviceUtility.isOnline(context)) {
				query.fromLocalDatastore();
			}
			query.getFirstInBackground(new GetCallback<User>() {
                @Override
                public void done(User aUser, ParseException e) {
                    // Only the error is checked, so on success the object stores whatever user the
                    // callback supplies.
                    if (e == null) {
                        user = aUser;
                        prepared = true;
                        if (onDataPreparedListener != null) {
                            onDataPreparedListener.onDataPrepared();
                        }
                    }
                }
            });
		}
	}
	

	public Like getLike() {
		return like;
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
