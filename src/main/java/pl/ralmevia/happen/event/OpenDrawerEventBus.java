/*
 * Event with no fields, so only its type carries meaning.
 */
package pl.ralmevia.happen.event;

public class OpenDrawerEventBus {

    public OpenDrawerEventBus() {

    }
}
