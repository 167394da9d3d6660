package pl.ralmevia.happen.event;

/**
 * Asks to open a user's profile.
 */
public class ProfileEventBus {

    private String mUserId;

    /**
     * The id is kept exactly as given, null included.
     */
    public ProfileEventBus(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
