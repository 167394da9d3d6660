/*
 * Holds one status ID as a string in a "DelStatus" Parse object, read and written through the
 * statusId column.
 */
package pl.ralmevia.happen.entities.local;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("DelStatus")
public class DelStatus extends ParseObject {
    public static final String objectId = "objectId";
    public static final String statusId = "statusId";


    public String getStatusId() {
        return getString(statusId);
    }

    public void setStatusId(String value) {
        put(statusId, value);
    }


}
