/*
 * Process-wide singleton that holds the status being composed (chosen action, when, what text,
 * description, Facebook sharing) plus UI and session state shared across screens. The unread
 * message count is the only field persisted: it is loaded from ApplicationPreferences when the
 * instance is first created, and written back on each change. Every other field lives only in
 * memory and resets when the process restarts.
 */
package pl.ralmevia.happen;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.entities.User;
import pl.ralmevia.happen.enums.ActionEnum;
import pl.ralmevia.happen.preferences.ApplicationPreference;
import pl.ralmevia.happen.preferences.ApplicationPreferences;

/**
 * Class is responsible for storage of data in memory
 */
public class HappenData {

    /**
     * Action representing status that is chosen
     */
    private Action mAction;
    /**
     * Chosen time (when status happening)
     */
    private String mWhen = "now";
    /**
     * Sent string
     */
    private String mWhat;
    /**
     * Share on Facebook
     */
    private boolean shareOnFacebook = false;
    /**
     * Description of wish
     */
    private String description = "";
    /**
     * User recently send
     */
    public static User sUserSend;

    private  int newMessages;

    private int statusHeight;

    private boolean showFragmentOnIntent = false;

    private HappenData() {
    }

    private static HappenData mHappenData;

    /**
     * Creates the instance lazily with no synchronization, so calls are expected from a single
     * thread. The first call reads the stored count through setNewMessages, which also writes that
     * same value back.
     */
    public static HappenData getInstance() {
        if (mHappenData == null) {
            mHappenData = new HappenData();
            ApplicationPreferences preferences = ApplicationPreferences.getInstance();
            mHappenData.setNewMessages(preferences.getInt(ApplicationPreference.NEW_MESSAGES_COUNT));
        }
        return mHappenData;
    }

    public void setAction(Action mAction) {
        this.mAction = mAction;
    }

    public Action getAction() {
        return mAction;
    }

    public void setWhen(String mWhen) {
        this.mWhen = mWhen;
    }

    public String getWhen() {
        return mWhen;
    }

    public void setWhat(String mWhat) {
        this.mWhat = mWhat;
    }

    public String getWhat() {
        // Falls back to the action's name when no text was entered, e.g. a null or empty mWhat
        // yields mAction.getName(). This throws NullPointerException if mAction is also unset.
        return mWhat!=null && !mWhat.isEmpty() ? mWhat : mAction.getName();
    }

    public boolean isShareOnFacebook() {
        return shareOnFacebook;
    }

    public void setShareOnFacebook(boolean mShareOnFacebook) {
        shareOnFacebook = mShareOnFacebook;
    }

    public String getPostInfo(){
        return mAction.getActionText() + " " + mAction.getName() + "\n" + mWhen;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Log.d("HappData", "setDesc=" + description);
        this.description = description;
    }

    public int getNewMessages() {
        return newMessages;
    }

    /**
     * Each update is persisted immediately, so the count survives restarts.
     */
    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
        ApplicationPreferences preferences = ApplicationPreferences.getInstance();
        preferences.setInt(ApplicationPreference.NEW_MESSAGES_COUNT,newMessages);
    }

    /**
     * Adds to the current count, e.g. 3 stored plus 2 gives 5, which is then persisted. A negative
     * argument lowers the count.
     */
    public void addNewMessages(int newMessages){
        setNewMessages(this.newMessages + newMessages);
    }

    public int getStatusHeight() {
        return statusHeight;
    }

    public void setStatusHeight(int statusHeight) {
        this.statusHeight = statusHeight;
    }

    public boolean isShowFragmentOnIntent() {
        // Acts as a one-shot flag: reading it resets it to false, so only the first caller after
        // setShowFragmentOnIntent(true) sees true.
        boolean show = showFragmentOnIntent;
        showFragmentOnIntent = false; //set default state
        return show;

    }

    public void setShowFragmentOnIntent(boolean fragment) {
        showFragmentOnIntent = fragment;
    }

    private Bitmap mNewAvatar;

    public Bitmap getmNewAvatar() {
        return mNewAvatar;
    }

    public void setmNewAvatar(Bitmap mNewAvatar) {
        this.mNewAvatar = mNewAvatar;
    }
    private List<Action> allActions;

    public List<Action> getAllActions() {
        return allActions;
    }

    public void setAllActions(List<Action> allActions) {
        this.allActions = allActions;
    }

    private String mLastActionType;

    public String getLastActionType() {
        return mLastActionType;
    }

    public void setLastActionType(String mLastActionType) {
        this.mLastActionType = mLastActionType;
    }

    private String mLastActionTime;

    public String getLastActionTime() {
        return mLastActionTime;
    }

    public void setLastActionTime(String mLastActionTime) {
        this.mLastActionTime = mLastActionTime;
    }

    private ActionEnum mActionEnum;

    public ActionEnum getActionEnum() {
        return mActionEnum;
    }

    public void setActionEnum(ActionEnum mActionEnum) {
        this.mActionEnum = mActionEnum;
    }
}
