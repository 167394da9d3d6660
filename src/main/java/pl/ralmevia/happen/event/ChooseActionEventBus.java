/*
 * Immutable event pairing an ActionEnum with an int position, both fixed at construction.
 */
package pl.ralmevia.happen.event;

import pl.ralmevia.happen.enums.ActionEnum;

public class ChooseActionEventBus {

    private ActionEnum mActionEnum;
    private int mPosition;

    public ChooseActionEventBus(ActionEnum actionEnum, int position) {
        mActionEnum = actionEnum;
        mPosition = position;
    }

    public ActionEnum getActionEnum() {
        return mActionEnum;
    }

    public int getPosition() {
        return mPosition;
    }
}
