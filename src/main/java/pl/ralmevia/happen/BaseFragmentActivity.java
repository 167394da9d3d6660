/*
 * Registers the activity on the app-wide event bus between onStart and onStop, so its subscriber
 * methods receive posted events only while started.
 */
package pl.ralmevia.happen;

import roboguice.activity.RoboFragmentActivity;

public class BaseFragmentActivity extends RoboFragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Happen.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Happen.getBus().unregister(this);
    }
}
