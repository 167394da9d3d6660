/*
 * Starts the app with no signed-in user and checks that the login fragment fills content_frame2
 * and that its Facebook button carries the login label.
 */
package pl.ralmevia.happen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.ralmevia.happen.fragment.LoginFragment;
import pl.ralmevia.happen.view.RoundTextView;

public class StartTest extends AppTestBase {

    @Test
    public void signedOutStartShowsTheLoginScreen() throws Exception {
        startApp();
        assertTrue(fragment(R.id.content_frame2) instanceof LoginFragment);
        RoundTextView login = view(R.id.rTxtvFbLogin);
        assertEquals("Log in with Facebook", login.getText().toString());
    }
}
