/*
 * Wraps a "LocalMessage" Parse object holding one chat message. It stores a user ID, the text, a
 * forMe flag, a creation date, a message ID and a location flag, and formats the creation date as
 * a "sent" label for display.
 */
package pl.ralmevia.happen.entities.local;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@ParseClassName("LocalMessage")
public class Message extends ParseObject {
    public static final String objectId = "objectId";
    public static final String userId = "userId";
    public static final String text = "text";
    public static final String forMe = "forMe";
    public static final String createdDate = "createdDate";
    public static final String msgId = "msgId";
    public static final String location = "location";


    /**
     * These are plain Java fields, not Parse columns. They are not saved with the object and start
     * at these defaults in every new instance.
     */
    public boolean error = false;
    public boolean sent = true;
    public boolean showTime = false;
    public double position_lon = -1;
    public double position_lat = -1;

    public String getUserId() {
        return getString(userId);
    }

    public void setUserId(String value) {
        put(userId, value);
    }

    public String getText() {
        return getString(text);
    }



    public void setText(String value) {
        put(text, value);
    }

    public boolean isForMe() {
        return getBoolean(forMe);
    }

    public void setForMe(boolean value) {
        put(forMe, value);
    }

    public Date getCreatedDate(){
        return getDate(createdDate);
    }


    public void setCreatedDate(Date value){
        put(createdDate, value);
    }

    public String getMsgId(){
        return getString(msgId);
    }

    /**
     * Writes the same msgId column that getMsgId reads.
     */
    public void setMgId(String value){
        put(msgId, value);
    }

    public void setLocation(boolean value){
        put(location, value);
    }

    public boolean isLocation(){
        return getBoolean(location);
    }

    public String getTimeForAdapter(){
        Date date = getCreatedDate();
        // Formats as month.day.two-digit-year followed by 24-hour hours:minutes in the default
        // time zone. A new formatter is built on each call.
        DateFormat df = new SimpleDateFormat("MM.dd.yy HH:mm");
        String reportDate = df.format(date);
        return "sent " + reportDate;

    }
}
