/*
 * Lists three feed variants that callers can tell apart.
 */
package pl.ralmevia.happen.enums;

public enum FeedType {
    FEED, FB_FEED,
    POPULAR_FEED
}
