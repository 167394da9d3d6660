/*
 * Event that holds a reference to a View, handed to whoever receives it.
 */
package pl.ralmevia.happen.event;

import android.view.View;

public class ResultRemoveItemEventBus {

    private View viewToRemove;

    public ResultRemoveItemEventBus(View viewToRemove) {
        this.viewToRemove = viewToRemove;
    }

    public View getViewToRemove() {
        return viewToRemove;
    }
}
