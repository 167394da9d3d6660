/*
 * Permission name strings: the app's own C2D messaging permission and a maps-receive permission
 * declared under another package.
 */
package pl.ralmevia.happen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.ralmevia.happen.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.vogella.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
