/*
 * Maps the Parse user class "_User" to typed accessors, one getter and one setter per column named
 * by the key constants. On top of those it derives values from several columns: an age from the
 * birthday string, an avatar URL chosen from three sources in order, and a short
 * first-name-and-age label. setAvatarTool turns a bitmap into a PNG ParseFile and stores it as the
 * avatar, and getAvatarURL then prefers it over the other sources. The setters only change the
 * local object, and nothing in this class saves it.
 */
package pl.ralmevia.happen.entities;

import android.graphics.Bitmap;
import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;

import pl.ralmevia.happen.utils.Utils;

@ParseClassName("_User")
public class User extends ParseUser {


    /**
     * Column key strings. They are public, so they can be used outside this class as well.
     */
    public static final String username = "username";
    public static final String password = "password";
    public static final String authData = "authData";
    public static final String emailVerified = "emailVerified";
    public static final String ageRangeFrom = "ageRangeFrom";
    public static final String ageRangeTo = "ageRangeTo";
    public static final String areaRange = "areaRange";
    public static final String avatarImage = "avatarImage";
    public static final String birthday = "birthday";
    public static final String blockedUsers = "blockedUsers";
    public static final String coverImage = "coverImage";
    public static final String coverURL = "coverURL";
    public static final String email = "email";
    public static final String facebookID = "facebookID";
    public static final String firstName = "firstName";
    public static final String gender = "gender";
    public static final String instagram = "instagram";
    public static final String lastName = "lastName";
    public static final String name = "name";
    public static final String preferredGender = "preferredGender";
    public static final String snapchat = "snapchat";
    public static final String userDescription = "userDescription";
    public static final String objectId = "objectId";
    public static final String facebookFriendsIds = "facebookFriendsIds";
    public static final String picture_url_facebook = "picture_url_facebook";


    public String getUsername() {
        return getString(username);
    }

    public void setUsername(String value) {
        put(username, value);
    }

    public String getPassword() {
        return getString(password);
    }

    public void setPassword(String value) {
        put(password, value);
    }

    /**
     * getString returns null when the stored value is not a String, so a non-string authData value
     * reads as null here.
     */
    public String getAuthData() {
        return getString(authData);
    }

    public void setAuthData(String value) {
        put(authData, value);
    }

    /**
     * getBoolean gives false when the column is missing, so false can also mean unset.
     */
    public boolean getEmailVerified() {
        return getBoolean(emailVerified);
    }

    public void setEmailVerified(boolean value) {
        put(emailVerified, value);
    }

    /**
     * The Number getters return null when the column is missing, so callers that unbox the value
     * must check for null first.
     */
    public Number getAgeRangeFrom() {
        return getNumber(ageRangeFrom);
    }

    public void setAgeRangeFrom(Number value) {
        put(ageRangeFrom, value);
    }

    public Number getAgeRangeTo() {
        return getNumber(ageRangeTo);
    }

    public void setAgeRangeTo(Number value) {
        put(ageRangeTo, value);
    }

    public Number getAreaRange() {

        return getNumber(areaRange);
    }

    public void setAreaRange(Number value) {
        put(areaRange, value);
    }

    public ParseFile getAvatarImage() {
        return getParseFile(avatarImage);
    }

    public void setAvatarImage(ParseFile value) {
        put(avatarImage, value);
    }

    public String getBirthday() {
        return getString(birthday);
    }

    public void setBirthday(String value) {
        put(birthday, value);
    }

    public JSONArray getBlockedUsers() {
        return getJSONArray(blockedUsers);
    }

    public void setBlockedUsers(JSONArray value) {
        put(blockedUsers, value);
    }

    public ParseFile getCoverImage() {
        return getParseFile(coverImage);
    }

    public void setCoverImage(ParseFile value) {
        put(coverImage, value);
    }

    public String getCoverURL() {
        return getString(coverURL);
    }

    public void setCoverURL(String value) {
        put(coverURL, value);
    }

    public String getEmail() {
        return getString(email);
    }

    public void setEmail(String value) {
        put(email, value);
    }

    public String getFacebookID() {
        return getString(facebookID);
    }

    public void setFacebookID(String value) {
        put(facebookID, value);
    }

    public String getFirstName() {
        return getString(firstName);
    }

    public void setFirstName(String value) {
        put(firstName, value);
    }

    public String getGender() {
        return getString(gender);
    }

    public void setGender(String value) {
        put(gender, value);
    }

    public String getInstagram() {
        return getString(instagram);
    }

    public void setInstagram(String value) {
        put(instagram, value);
    }

    public String getLastName() {
        return getString(lastName);
    }

    public void setLastName(String value) {
        put(lastName, value);
    }

    /**
     * Still reads and writes the "name" column. getShortInfo uses getFirstName instead.
     */
    @Deprecated
    public String getName() {
        return getString(name);
    }

    @Deprecated
    public void setName(String value) {
        put(name, value);
    }

    public String getPreferredGender() {
        return getString(preferredGender);
    }

    public void setPreferredGender(String value) {
        put(preferredGender, value);
    }

    public String getSnapchat() {
        return getString(snapchat);
    }

    public void setSnapchat(String value) {
        put(snapchat, value);
    }

    public String getUserDescription() {
        return getString(userDescription);
    }

    public void setUserDescription(String value) {
        put(userDescription, value);
    }

    public JSONArray getFacebookFriendsIds() {
        return getJSONArray(facebookFriendsIds);
    }

    public void setFacebookFriendsIds(JSONArray value) {
        put(facebookFriendsIds, value);
    }

    public String getPicture_url_facebook() {
        return getString(picture_url_facebook);
    }

    public void setPicture_url_facebook(String value) {
        put(picture_url_facebook, value);
    }

    /**
     * Delegates entirely to Utils.getHowOldFromString with the raw birthday string, which is null
     * when no birthday is stored.
     */
    public int getHowOld() {
        return Utils.getHowOldFromString(this.getBirthday());
    }

    /**
     * Takes the first available source: the uploaded avatar file's URL, then the stored Facebook
     * picture URL, then a Graph API URL built from the Facebook ID. Only null is tested, so an
     * empty picture_url_facebook string still counts as present and is returned.
     */
    public String getAvatarURL() {
        ParseFile photo = this.getAvatarImage();
        String facebook_avatar_url = this.getPicture_url_facebook();
        String avatar_url = null;

        if (photo != null)
            avatar_url = photo.getUrl();
        else if (facebook_avatar_url != null)
            avatar_url = facebook_avatar_url;
        else {
            // Requests a 400 by 400 picture over SSL. If facebookID is null, string concatenation
            // puts the text "null" into the path.
            avatar_url = "https://graph.facebook.com/" + this.getFacebookID() +
                    "/picture?width=400&height=400&return_ssl_resources=1";
        }

        return avatar_url;
    }

    /**
     * Only sets the avatarImage column. Neither the file nor the user is saved here, so the caller
     * must save for the change to persist.
     */
    public void setAvatarTool(Bitmap avatarBitmap) {
        Log.d("User", "set new avatar");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output. A null bitmap
        // throws at this call.
        avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        byte[] bytearray = file.toByteArray();
        // Every call names the file "avatar.png" and attaches the newly compressed bytes to it.
        ParseFile avatar = new ParseFile("avatar.png", bytearray);
        this.setAvatarImage(avatar);
    }

    public String getShortInfo() {
        // Joins the first name and the age with a comma and a space, so an age of 24 gives the
        // first name followed by ", 24". A missing first name prints as "null".
        return this.getFirstName() + ", " + this.getHowOld();
    }

}
