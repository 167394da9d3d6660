package pl.ralmevia.happen.event;

import android.content.Intent;

/**
 * Carries a received push intent, posted once its messages are stored locally.
 */
public class PushReceiveBus {

    private Intent mIntent;

    /**
     * The intent is kept as given, not copied.
     */
    public PushReceiveBus(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
