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

    /**
     * Permissions and activity are ignored, unlike Parse, which signs in through Facebook in the
     * activity.
     */
    public static void logIn(Collection<String> permissions, Activity activity, final LogInCallback callback) {
        String accountId = System.getProperty("happen.facebook.account");
        Session session = Session.openActiveSession(accountId);
        // the callback runs on the main thread as Parse's own callbacks do, where what it throws
        // is not caught
        if (sApplicationId == null || session == null) {
            ParseTaskUtils.callbackOnMainThreadAsync(Task.<ParseUser>forError(new ParseException(
                    ParseException.OTHER_CAUSE, "No Facebook account to sign in with: " + accountId)), callback);
            return;
        }
        ParseTaskUtils.callbackOnMainThreadAsync(ParseUser.logInWithInBackground(AUTH_TYPE, authData(session)), callback);
    }

    public static void link(ParseUser user, Activity activity, final SaveCallback callback) {
        Session session = getSession();
        if (session == null) {
            callback.done(new ParseException(ParseException.OTHER_CAUSE, "No Facebook session"));
            return;
        }
        ParseTaskUtils.callbackOnMainThreadAsync(user.linkWithInBackground(AUTH_TYPE, authData(session)), callback);
    }

    /** The stand-in signs in without another activity, so there is nothing to finish. */
    public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> authData(Session session) {
        Map<String, String> authData = new HashMap<String, String>();
        authData.put("id", session.getAccountId());
        authData.put("access_token", session.getAccessToken());
        // A fixed date, unlike Parse, which sends the session's own expiry.
        authData.put("expiration_date", "2999-01-01T00:00:00.000Z");
        return authData;
    }
}
