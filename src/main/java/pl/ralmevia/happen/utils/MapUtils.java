/*
 * Builds Google Static Maps image URLs centred on a point with one small blue marker, at zoom 16
 * and 400 by 400.
 */
package pl.ralmevia.happen.utils;

import pl.ralmevia.happen.entities.local.Message;

public class MapUtils {
	
	public static String getMapURL(double lat, double lng)
	{
		return "https://maps.googleapis.com/maps/api/staticmap?center="+lat+","+lng+"&" +
				"markers=size:small|color:blue|"+lat+","+lng+"&zoom=16&size=400x400";
	}
	
	public static String getMapURL(Message msg)
	{
		return getMapURL(msg.position_lat, msg.position_lon);
	}

}
