/*
 * Wraps a "PKStatus" row: a user's posted status with its linked Action and User, a free-text
 * time, a location, details, and age and gender columns. Besides the plain column accessors it
 * builds display strings: the action text joined with the time, the distance from a given point,
 * and the time since creation. It also builds an image URL from the stored image name through
 * Utils. The Action and User getters return linked objects, and their fields can be read only once
 * their data has been loaded.
 */
package pl.ralmevia.happen.entities;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.Date;

import pl.ralmevia.happen.utils.Utils;

@ParseClassName("PKStatus")
public class Status extends ParseObject {

    public static final String TABLE_NAME = "PKStatus";
    public static final String time_valid = "time_valid";
    public static final String age = "age";
    public static final String action = "action";
    public static final String details = "details";
    public static final String location = "location";
    public static final String time = "time";
    public static final String user = "user";
    public static final String objectId = "objectId";
    public static final String actionType = "actionType";
    public static final String gender = "gender";
    public static final String userFacebookID = "userFacebookID";
    public static final String updatedAt = "updatedAt";
    public static final String valid = "valid";
    public static final String actionImageName = "actionImageName";

    public Action getAction() {
        return (Action) getParseObject(action);
    }

    public void setAction(Action value) {
        put(action, value);
    }

    public String getActionType() {
        return getString(actionType);
    }

    public void setActionType(String value) {
        put(actionType, value);
    }

    public Number getAge() {
        return getNumber(age);
    }

    public void setAge(Number value) {
        put(age, value);
    }

    public String getDetails() {
        return getString(details);
    }

    public void setDetails(String value) {
        put(details, value);
    }

    public String getGender() {
        return getString(gender);
    }

    public void setGender(String value) {
        put(gender, value);
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(location);
    }

    public void setLocation(ParseGeoPoint value) {
        put(location, value);
    }

    public String getTime() {
        return getString(time);
    }

    public void setTime(String value) {
        put(time, value);

    }

    public boolean getTime_valid() {
        return getBoolean(time_valid);
    }

    public void setTime_valid(boolean value) {
        put(time_valid, value);
    }

    public User getUser() {
        return (User) getParseObject(user);
    }

    /**
     * Accepts any ParseObject, but getUser casts the stored value to User, so storing anything
     * else makes getUser throw ClassCastException.
     */
    public void setUser(ParseObject value) {
        put(user, value);
    }

    public String getUserFacebookID() {
        return getString(userFacebookID);
    }

    public void setUserFacebookID(String value) {
        put(userFacebookID, value);
    }

    public boolean getValid() {
        return getBoolean(valid);
    }

    public void setValid(boolean value) {
        put(valid, value);
    }

    public String getActionImageName() {
        return getString(actionImageName);
    }

    public void setActionImageName(String value) {
        put(actionImageName, value);
    }

    /**
     * Needs the linked Action's data loaded. The result is the action text, a space and the action
     * name, then a line break and the time string, so the time sits on its own second line.
     */
    public String getIWantToAll() {
        Action action = getAction();
        return action.getActionText() + " " + action.getName() + "\n" + getTime();
    }

    public String getDistance(ParseGeoPoint currentLocation) {
        ParseGeoPoint userLocation = getLocation();
        // Great-circle distance in kilometres between this status's location and the given point.
        // When the status has no location, userLocation is null and this call throws.
        double distance = userLocation.distanceInKilometersTo(currentLocation);
        if (distance < 1)
            return "less than a kilometer";
        // Uses one decimal place in the default locale, so 3.46 becomes "3.5km away". Any distance
        // under 1, including 0, gets the fixed phrase instead.
        return String.format("%.1f", distance) + "km away";
    }

    public String getTimeAgo() {
        // The server sets createdAt on save, so an unsaved status has a null date here and getTime
        // throws.
        Date c = getCreatedAt();
        return Utils.getTimeAgo(c.getTime());
    }

    public String getActionImageNameURL() {
        // Reads the raw column instead of calling getActionImageName, which gives the same string.
        return Utils.getActionImageURL(getString(actionImageName));
    }

}
