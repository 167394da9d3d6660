/*
 * Stand-in for the Facebook SDK's Session (Facebook's servers can't be reached from here).
 * A session is one account of the stand-in's data file, stubs/facebook-accounts.json (system
 * property happen.facebook.accounts names another file).
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Session {

    private static Session sActiveSession;

    private final JSONObject mAccount;

    private Session(JSONObject account) {
        mAccount = account;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    /**
     * Opens the account with this Facebook id as the active session; null when the data file
     * holds no such account.
     */
    public static Session openActiveSession(String accountId) {
        // This opens at once from the data file, while the SDK opens a session through a login
        // flow and reports it by callback.
        JSONObject account = findAccount(accountId);
        sActiveSession = account == null ? null : new Session(account);
        return sActiveSession;
    }

    public String getAccountId() {
        return mAccount.optString("id");
    }

    public String getAccessToken() {
        return mAccount.optString("token");
    }

    JSONObject getAccount() {
        return mAccount;
    }

    static JSONObject findAccount(String accountId) {
        JSONArray accounts = readAccounts();
        for (int i = 0; accountId != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (accountId.equals(account.optString("id"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONArray readAccounts() {
        String file = System.getProperty("happen.facebook.accounts", "stubs/facebook-accounts.json");
        try {
            return new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new FacebookException("Can't read the stand-in's accounts: " + file, e);
        }
    }
}
