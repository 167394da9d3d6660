/*
 * Wraps a row of the Parse class "PKAction" and reads and writes its columns through the key
 * constants below. getRandomImageURL calls getRandomImage, which calls getImages, picks one stored
 * image name at random and hands it to Utils to build a picture URL.
 */
package pl.ralmevia.happen.entities;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import pl.ralmevia.happen.utils.Utils;

@ParseClassName("PKAction")
public class Action extends ParseObject {

    public static final String TABLE_NAME = "PKAction";

    public static final String ACL = "ACL";
    public static final String objectId = "objectId";
    public static final String createdAt = "createdAt";
    public static final String updatedAt = "updatedAt";
    public static final String images = "images";
    public static final String actionText = "actionText";
    public static final String name = "name";
    public static final String visible = "visible";

    public JSONArray getImages() {
        return getJSONArray(images);
    }

    public void setImages(JSONArray images) {
        put(Action.images, images);
    }

    public String getActionText() {
        return getString(actionText);
    }

    public void setActionText(String value) {
        put(actionText, value);
    }

    public String getName() {
        return getString(name);
    }

    public void setName(String value) {
        put(name, value);
    }

    public Boolean getVisible() {
        return getBoolean(visible);
    }

    public void setVisible(Boolean value) {
        put(visible, value);
    }

    /**
     * Picks an index in [0, length), so three images give index 0, 1 or 2. A JSONException is only
     * printed and null is returned. An empty array makes nextInt(0) throw
     * IllegalArgumentException, which the catch does not handle.
     */
    public String getRandomImage() {
        JSONArray background = getImages();
        String image = null;
        try {
            image =  (String) background.get(new Random().nextInt(background.length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return image;
    }

    public String getRandomImageURL() {
        // Passes on whatever getRandomImage returned, including null.
        return Utils.getActionImageURL(getRandomImage());
    }
}
