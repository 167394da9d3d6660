/*
 * Event with no fields; ConversationFragment posts it to the bus when its back control is tapped.
 */
package pl.ralmevia.happen.event;

public class CloseConversationEventBus {

    public CloseConversationEventBus() {

    }
}
