package pl.ralmevia.happen.event;

import java.util.List;

import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.view.StatusItemView;

/**
 * Asks to open the likes drawer for a status, with the row that shows it.
 */
public class OpenLikesDrawerEventBus {

    private List<Like> mLikes;
    private Status mStatus;
    private StatusItemView mStatusItemView;

    /**
     * The list and view are kept as given, not copied, so later changes to the list show through.
     */
    public OpenLikesDrawerEventBus(List<Like> likes, Status status, StatusItemView statusItemView) {
        mLikes = likes;
        mStatus = status;
        mStatusItemView = statusItemView;
    }

    public List<Like> getLikes() {
        return mLikes;
    }

    public StatusItemView getStatusItemView() {
        return mStatusItemView;
    }
}
