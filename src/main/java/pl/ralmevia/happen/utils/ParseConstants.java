/*
 * Parse key name for channels and the name of the global channel.
 */
package pl.ralmevia.happen.utils;

public class ParseConstants {
	
	public static final String CHANNELS = "channels";
	public static final String CHANNEL_GLOBAL = "global";

}
