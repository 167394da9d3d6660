/*
 * Stand-in for Parse's Facebook utilities (Facebook sign-in can't be reached from here). The
 * account that signs in is the one system property happen.facebook.account names in the
 * stand-in's data file (see com.facebook.Session); logIn signs in to the Parse server with
 * Facebook authData for it, which the stand-in server's auth adapter accepts.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import bolts.Continuation;
import bolts.Task;

public final class ParseFacebookUtils {

    private static final String AUTH_TYPE = "facebook";

    private static String sApplicationId;

    private ParseFacebookUtils() {
    }

    public static void initialize(String applicationId) {
        sApplicationId = applicationId;
    }

    /** The active session, or the one of the signed-in user's linked account. */
    public static Session getSession() {
        Session session = Session.getActiveSession();
        ParseUser user = ParseUser.getCurrentUser();
        if (session == null && user != null && user.isLinked(AUTH_TYPE)) {
            session = Session.openActiveSession(user.getAuthData().get(AUTH_TYPE).get("id"));
        }
        return session;
    }

    public static boolean isLinked(ParseUser user) {
        return user.isLinked(AUTH_TYPE);
    }

    public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
        String accountId = System.getProperty("happen.facebook.account");
        Session session = Session.openActiveSession(accountId);
        if (sApplicationId == null || session == null) {
            final ParseException e = new ParseException(ParseException.OTHER_CAUSE,
                    "No Facebook account to sign in with: " + accountId);
            Task.call(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() {
                    callback.done(null, e);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }
        ParseUser.logInWithInBackground(AUTH_TYPE, authData(session))
                .continueWith(new Continuation<ParseUser, Void>() {
                    @Override
                    public Void then(Task<ParseUser> task) {
                        Exception e = task.getError();
                        callback.done(task.getResult(), e == null ? null : e instanceof ParseException
                                ? (ParseException) e : new ParseException(e));
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    public static void link(ParseUser user, Activity activity, final SaveCallback callback) {
        Session session = getSession();
        if (session == null) {
            callback.done(new ParseException(ParseException.OTHER_CAUSE, "No Facebook session"));
            return;
        }
        user.linkWithInBackground(AUTH_TYPE, authData(session))
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        Exception e = task.getError();
                        callback.done(e == null ? null : new ParseException(e));
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /** The stand-in signs in without another activity, so there is nothing to finish. */
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> authData(Session session) {
        Map<String, String> authData = new HashMap<String, String>();
        authData.put("id", session.getAccountId());
        authData.put("access_token", session.getAccessToken());
        authData.put("expiration_date", "2999-01-01T00:00:00.000Z");
        return authData;
    }
}
