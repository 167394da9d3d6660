/*
 * Lists the steps of the login, sign-up and logout flow.
 */
package pl.ralmevia.happen.enums;

public enum SplashAction {
    LOG_IN,
    SIGN_UP,
    SIGN_UP_LOG_IN,
    LOG_IN_SIGN_UP,
    PASSWORD_RECOVERY,
    ON_LOG_IN,
    POP_STACK_BACK,
    LOG_OUT
}
