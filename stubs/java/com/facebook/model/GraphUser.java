/*
 * Stand-in for the Facebook SDK's GraphUser: one account of the stand-in's data file.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

    private final JSONObject mJson;

    public GraphUser(JSONObject json) {
        mJson = json;
    }

    public String getId() {
        return mJson.optString("id");
    }

    public String getFirstName() {
        return mJson.optString("first_name");
    }

    public String getLastName() {
        return mJson.optString("last_name");
    }

    /** MM/dd/yyyy, as Facebook gives it. */
    public String getBirthday() {
        return mJson.optString("birthday", null);
    }

    public Object getProperty(String name) {
        return mJson.opt(name);
    }
}
