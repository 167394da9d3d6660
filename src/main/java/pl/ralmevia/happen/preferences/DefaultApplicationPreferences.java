/*
 * File name and boolean fallbacks used by ApplicationPreferences; both flags default to true.
 */
package pl.ralmevia.happen.preferences;

public class DefaultApplicationPreferences {
	public static final String PREFERENCES_NAME = "happen_preferences";
	public static final boolean IS_FIRST_RUN = true;
	public static boolean LOCAL_ACTION_DATA_EMPTY = true;
}
