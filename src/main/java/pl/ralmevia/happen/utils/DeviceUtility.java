package pl.ralmevia.happen.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device state: network, screen size and the soft keyboard.
 */
public class DeviceUtility {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network counts as offline, and so does one that is still connecting.
        return network != null && network.isConnected();
    }

    public static DisplayMetrics getDeviceMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // These are the metrics of the default display, filled in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Hides the soft keyboard shown for the view; does nothing once the activity is gone.
     */
    public static void hideKeyboard(View view, Activity activity) {
        // A null activity returns without touching the keyboard.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
