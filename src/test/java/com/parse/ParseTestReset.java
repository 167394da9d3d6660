package com.parse;

/**
 * Test-only access to Parse's package-private teardown: Parse's static state outlives a test in
 * Robolectric's sandbox, while every test starts a new Application.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        try {
            Parse.destroy();
        } catch (RuntimeException e) {
            // If destroy throws, both plugin registries are still reset, so no Parse state carries
            // into the next test.
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }

    /** Parse retries a failed request four times, from this delay doubling; tests shorten it. */
    public static void setRetryDelay(long millis) {
        ParseRequest.setDefaultInitialRetryDelay(millis);
    }
}
