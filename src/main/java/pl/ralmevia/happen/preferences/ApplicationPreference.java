/*
 * Keys for values in the app's shared preferences, stored by enum name.
 */
package pl.ralmevia.happen.preferences;

public enum ApplicationPreference {
	IS_FIRST_RUN, LOCAL_ACTION_DATA_EMPTY, LOCATION_LATITUDE, LOCATION_LONGITUDE, NEW_MESSAGES_COUNT;
}
