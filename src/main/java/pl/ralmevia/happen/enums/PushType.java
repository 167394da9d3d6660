/*
 * Lists three kinds of push notification.
 */
package pl.ralmevia.happen.enums;

public enum PushType {
    LOCATION,
    LIKE,
    MSG
}
