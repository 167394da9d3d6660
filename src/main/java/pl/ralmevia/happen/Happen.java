/*
 * Application subclass that, at process start, builds the shared event bus, records the
 * application context and startup locale in static fields, and sets up the Parse backend with its
 * entity subclasses and Facebook login. The static getters expose the bus, context and locale, and
 * they return null until onCreate has run.
 */
package pl.ralmevia.happen;

import android.app.Application;
import android.content.Context;

import com.google.common.eventbus.EventBus;
import com.parse.Parse;
import com.parse.ParseCrashReporting;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.Locale;

import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.StoredMessage;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.entities.local.BlockedUser;
import pl.ralmevia.happen.entities.local.DelStatus;
import pl.ralmevia.happen.entities.local.Message;

/**
 * Main application class.
 */
public class Happen extends Application {

    private static Context sContext;

    private static Locale sLocale;

    private static EventBus sBus;

    @Override
    public void onCreate() {
        super.onCreate();

        sContext = getApplicationContext();
        // One bus serves the whole process; activities such as BaseFragmentActivity register with
        // it through getBus.
        sBus = new EventBus("five");

        // The locale is read only once here, so a later configuration change is not reflected by
        // getLocale.
        sLocale = getResources().getConfiguration().locale;

        ParseCrashReporting.enable(this);

        // The local datastore and every subclass registration come before Parse.initialize below,
        // as the Parse SDK requires.
        Parse.enableLocalDatastore(this);
        ParseObject.registerSubclass(Action.class);
        ParseObject.registerSubclass(Like.class);
        ParseObject.registerSubclass(Status.class);
        ParseObject.registerSubclass(StoredMessage.class);
        ParseObject.registerSubclass(User.class);
            /*
             * Saving in local cache
             */
        ParseObject.registerSubclass(BlockedUser.class); //local
        ParseObject.registerSubclass(DelStatus.class); //local
        ParseObject.registerSubclass(Message.class); //local

        Parse.initialize(this, YOUR_APPLICATION_ID, YOUR_CLIENT_KEY);
        ParseFacebookUtils.initialize(getResources().getString(R.string.app_id));
        // Saves this device's installation record in the background, so onCreate does not block on
        // the network.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.saveInBackground();
    }

    public static final String YOUR_CLIENT_KEY = "YOUR_CLIENT_KEY";
    public static final String YOUR_APPLICATION_ID = "YOUR_APPLICATION_ID";

    public static Context getContext() {
        return sContext;
    }

    public static EventBus getBus() {
        return sBus;
    }

    public static Locale getLocale() {
        return sLocale;
    }

}
