package pl.ralmevia.happen.event;

/**
 * Asks to open the conversation with a user.
 */
public class OpenChatEventBus {

    private String mUserId;

    /**
     * The id is kept exactly as given, null included.
     */
    public OpenChatEventBus(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
