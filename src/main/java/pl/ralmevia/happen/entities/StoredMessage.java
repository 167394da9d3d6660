package pl.ralmevia.happen.entities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Parse class "StoredMessage": the server's inbox, one row per message sent through the cloud
 * function sendMessage, until its receiver has fetched it.
 */
@ParseClassName("StoredMessage")
public class StoredMessage extends ParseObject {

    /**
     * These are server column names; renaming one reads a different column.
     */
    public static final String receiverID = "receiverID";
    public static final String senderID = "senderID";
    public static final String text = "text";

    public String getReceiverID() {
        return getString(receiverID);
    }

    public String getSenderID() {
        return getString(senderID);
    }

    public String getText() {
        return getString(text);
    }
}
