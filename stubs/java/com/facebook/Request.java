/*
 * Stand-in for the Facebook SDK's Request ("me" and "my friends" Graph requests). It answers
 * from the session's account in the stand-in's data file; callbacks arrive on the main thread,
 * as the SDK's do.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mUserCallback;
    private final GraphUserListCallback mListCallback;

    private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback listCallback) {
        mSession = session;
        mUserCallback = userCallback;
        mListCallback = listCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback, null);
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
        return new Request(session, null, callback);
    }

    /**
     * Returns nothing, where the SDK's executeAsync returns a RequestAsyncTask. The answer is read
     * on the main thread from the local accounts file instead of being fetched from Facebook's
     * Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        if (mSession == null) {
            Response error = new Response(new FacebookException("No open session"));
            if (mUserCallback != null) mUserCallback.onCompleted(null, error);
            if (mListCallback != null) mListCallback.onCompleted(null, error);
            return;
        }
        JSONObject account = mSession.getAccount();
        Response ok = new Response(null);
        if (mUserCallback != null) {
            mUserCallback.onCompleted(new GraphUser(account), ok);
        }
        if (mListCallback != null) {
            List<GraphUser> friends = new ArrayList<GraphUser>();
            JSONArray ids = account.optJSONArray("friends");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject friend = Session.findAccount(ids.optString(i));
                if (friend != null) {
                    friends.add(new GraphUser(friend));
                }
            }
            mListCallback.onCompleted(friends, ok);
        }
    }
}
