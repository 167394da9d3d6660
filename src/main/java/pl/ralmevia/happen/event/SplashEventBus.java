/*
 * Event that wraps a single SplashAction.
 */
package pl.ralmevia.happen.event;

import pl.ralmevia.happen.enums.SplashAction;

public class SplashEventBus {

    private SplashAction mSplashAction;

    public SplashEventBus(SplashAction splashAction) {
        mSplashAction = splashAction;
    }

    public SplashAction getSplashAction() {
        return mSplashAction;
    }
}
