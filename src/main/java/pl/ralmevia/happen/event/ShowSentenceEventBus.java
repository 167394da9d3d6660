/*
 * Event carrying an ActionEnum and, optionally, a list of Action objects.
 */
package pl.ralmevia.happen.event;

import java.util.List;

import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.enums.ActionEnum;

public class ShowSentenceEventBus {

    private List<Action> list;
    private ActionEnum actionEnum;

    public ShowSentenceEventBus(List<Action> allActions, ActionEnum actionEnum) {
        this.list = allActions;
        this.actionEnum = actionEnum;
    }

    /**
     * Leaves list unset, so getList returns null for events built this way.
     */
    public ShowSentenceEventBus(ActionEnum actionEnum) {
        this.actionEnum = actionEnum;
    }

    public List<Action> getList() {
        return list;
    }

    public ActionEnum getActionEnum() {
        return actionEnum;
    }
}
