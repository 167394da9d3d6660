/*
 * Wraps a "PKLike" row that links a Status to a User and reports how long ago the like was created
 * through Utils.getTimeAgo.
 */
package pl.ralmevia.happen.entities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

import pl.ralmevia.happen.utils.Utils;

@ParseClassName("PKLike")
public class Like extends ParseObject {

    public static final String TABLE_NAME = "PKLike";
    public static final String objectId = "objectId";
    public static final String status = "status";
    public static final String user = "user";

    public Status getStatus() {
        // The cast works only when Status is registered as the Parse subclass for "PKStatus".
        return (Status) getParseObject(status);
    }

    public void setStatus(Status value) {
        put(status, value);
    }

    public User getUser() {
        return (User) getParseObject(user);
    }

    public void setUser(User value) {
        put(user, value);
    }

    public String getTimeAgo() {
        // The server sets createdAt on save, so on an unsaved like c is null and getTime throws.
        Date c = getCreatedAt();
        return Utils.getTimeAgo(c.getTime());
    }
}
