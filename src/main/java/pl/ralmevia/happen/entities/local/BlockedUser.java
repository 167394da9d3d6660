/*
 * Stores one blocked user's ID as a string in a Parse object of class "BlockedUser", under the
 * column key "statusId".
 */
package pl.ralmevia.happen.entities.local;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("BlockedUser")
public class BlockedUser extends ParseObject {
    public static final String userId = "statusId";


    public String getUserId() {
        return getString(userId);
    }

    public void setUserId(String value) {
        put(userId, value);
    }


}
