/*
 * A lazily created singleton that reads and writes typed values in one private SharedPreferences
 * file, keyed by each ApplicationPreference's enum name. Each setter commits synchronously. Each
 * getter supplies its own fallback: the boolean default table, an empty string, -1 for floats or 0
 * for ints. getLocation and saveLocation build on the float accessors to keep a latitude and
 * longitude pair, with -1 meaning not saved.
 */
package pl.ralmevia.happen.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.parse.ParseGeoPoint;

import java.util.HashMap;

import pl.ralmevia.happen.Happen;

public class ApplicationPreferences {

	private static ApplicationPreferences sManager;
	/**
	 * Only IS_FIRST_RUN and LOCAL_ACTION_DATA_EMPTY get entries here, and getBoolean takes its
	 * default from this table.
	 */
	private HashMap<ApplicationPreference, Boolean> defaultsHashMap = new HashMap<ApplicationPreference, Boolean>();

	private ApplicationPreferences() {
		defaultsHashMap.put(ApplicationPreference.IS_FIRST_RUN,
				DefaultApplicationPreferences.IS_FIRST_RUN);
		defaultsHashMap.put(ApplicationPreference.LOCAL_ACTION_DATA_EMPTY,
				DefaultApplicationPreferences.LOCAL_ACTION_DATA_EMPTY);
	}

	/**
	 * The instance is created on the first call, and the same one is returned afterwards.
	 */
	public static ApplicationPreferences getInstance() {
		if (sManager == null) {
			sManager = new ApplicationPreferences();
		}

		return sManager;
	}

	public void setBoolean(ApplicationPreference preference, Boolean value) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(preference.toString(), value);
		// commit() blocks until the value is written to storage, so a read right after it sees the
		// new value.
		editor.commit();
	}

	public Boolean getBoolean(ApplicationPreference preference) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean(preference.toString(),
				defaultsHashMap.get(preference));
	}

	public void setString(ApplicationPreference preference, String value) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(preference.toString(), value);
		editor.commit();
	}

	public String getString(ApplicationPreference preference) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// A key that was never written reads as an empty string.
		return settings.getString(preference.toString(), "");
	}	
	
	public void setFloat(ApplicationPreference preference, float value) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(preference.toString(), value);
		editor.commit();
	}
	
	public float getFloat(ApplicationPreference preference) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// -1.0f serves as the never-saved marker that getLocation checks for.
		return settings.getFloat(preference.toString(), -1.0f);
	}		
	
	public ParseGeoPoint getLocation()
	{
		ApplicationPreferences preferences = ApplicationPreferences.getInstance();
		
		double lat = preferences.getFloat(ApplicationPreference.LOCATION_LATITUDE);
		double lon = preferences.getFloat(ApplicationPreference.LOCATION_LONGITUDE);
		
		ParseGeoPoint location = null;
		// A stored value of exactly -1 on either axis counts as missing, so a saved point (-1, 5)
		// comes back as null. Both coordinates must have been saved.
		if(lat != -1.0 && lon != -1.0)
		{
			Log.d("locationPreferences", "location "+lat+" lon="+lon);
			location = new ParseGeoPoint(lat, lon);
		}else
		{
			Log.d("locationPreferences", "location null");
		}
		return location;
	}
	
	public void saveLocation(double lat, double lon)
	{
		ApplicationPreferences preferences = ApplicationPreferences.getInstance();
		// Coordinates are narrowed to float before storage, which keeps about seven significant
		// digits, a step of roughly 0.000004 degrees near latitude 52.
		preferences.setFloat(ApplicationPreference.LOCATION_LATITUDE, (float) lat);
		preferences.setFloat(ApplicationPreference.LOCATION_LONGITUDE, (float) lon);
		Log.d("locationPreferences", "SAVE location "+lat+" lon="+lon);
	}
	
	public void setInt(ApplicationPreference preference, int value) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(preference.toString(), value);
		editor.commit();
	}
	
	public int getInt(ApplicationPreference preference) {
		SharedPreferences settings = Happen.getContext().getSharedPreferences(
				DefaultApplicationPreferences.PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// A key that was never written reads as 0.
		return settings.getInt(preference.toString(), 0);
	}		
}
