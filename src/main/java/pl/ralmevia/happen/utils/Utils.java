/*
 * Stateless static helpers: an MD5 hex digest, relative "time ago" text, age from a date string or
 * from two dates, a Calendar in the app's locale, bundled-font lookup by index, an image URL
 * builder and installed-package checks. The methods share only constants. getHowOldFromString and
 * getDiffYears both build their calendars through getCalendar, so they follow the locale that
 * Happen.getLocale returns.
 */
package pl.ralmevia.happen.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import pl.ralmevia.happen.Happen;

public class Utils {

    private static final String tag = "UTILS";

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters long. Signum 1 makes BigInteger read the digest as positive. toString(16)
     * drops leading zeros, which the loop puts back; for example, a digest starting with byte 0x0A
     * would otherwise give 31 characters.
     */
    public static String getMD5(String s) {
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            BigInteger number = new BigInteger(1, messageDigest);
            String hashtext = number.toString(16);
            // Zero pad to the full 32 chars.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    // Time

    private final static int SECOND_MILLIS = 1000;
    private final static int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private final static int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private final static int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Turns an epoch timestamp into a short English phrase relative to now, and returns null for
     * zero, negative or future times. The buckets use integer division, so 3 h 59 min gives "3
     * hours ago" and 71 hours gives "2 days ago".
     */
    public static String getTimeAgo(long time) {
        // Values below 10^12 are taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms;
        // millisecond values for present times are already above this threshold.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    /**
     * Reads the third slash-separated field as the year and subtracts it from the current year,
     * ignoring month and day, so "x/y/2000" gives the current year minus 2000. A null string,
     * fewer than three fields or a non-numeric year prints the exception and uses 1990 instead.
     */
    public static int getHowOldFromString(String bDay) {
        Date today = new Date(System.currentTimeMillis());
        Calendar todayCal = getCalendar(today);
        int year = 1990;
        try {
            String split[] = bDay.split("/");
            year = Integer.parseInt(split[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayCal.get(Calendar.YEAR) - year;
    }

    /**
     * Counts whole years by taking the year difference and dropping one when today's month and day
     * come before the birthday's. A birthday on 15 October with today on 10 October, 24 years
     * later, gives 23.
     */
    public static int getDiffYears(Date bDay, Date today) {
        Calendar bDayCal = getCalendar(bDay);
        Calendar todayCal = getCalendar(today);

        int diff = todayCal.get(Calendar.YEAR) - bDayCal.get(Calendar.YEAR);
        if (bDayCal.get(Calendar.MONTH) > todayCal.get(Calendar.MONTH) ||
                (bDayCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) && bDayCal.get(Calendar.DATE) > todayCal.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Makes a new Calendar on each call, so callers can change the returned one freely.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Happen.getLocale());
        cal.setTime(date);
        return cal;
    }

    /**
     * Maps font index 0–7 to a bundled asset and loads it afresh on every call. Any other index
     * returns null, and the font views check for null before applying the result.
     */
    public static Typeface getFont(Context c, int fontPosition) {
        Typeface tf = null;
        switch (fontPosition) {
            case 0:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_bold.otf");
                break;

            case 1:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_boldIta.otf");
                break;

            case 2:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_book.otf");
                break;

            case 3:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_bookIta.otf");
                break;

            case 4:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_light.otf");
                break;

            case 5:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_lightIta.otf");
                break;

            case 6:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_medIta.otf");
                break;

            case 7:
                tf = Typeface.createFromAsset(c.getAssets(),
                        "fonts/gotham_rnd_medium.otf");
                break;
        }
        return tf;
    }

    public static String getActionImageURL(String name) {
        return "http://media-host.example/action_images/" + name + ".jpg";
    }

    private static final String GooglePlayStorePackageName = "com.google.market";

    /**
     * Asks PackageManager for the package's info and treats NameNotFoundException as "not
     * installed", returning false.
     */
    public static boolean isPackageInstalled(String packagename, Application application) {
        PackageManager pm = application.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGooglePlayInstalled(Application application) {
        return isPackageInstalled(GooglePlayStorePackageName, application);
    }

}
