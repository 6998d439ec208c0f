/*
 * Tests login when the server cannot be reached, where the app checks the password against a user
 * stored by an earlier online login. The single test first tries offline with no stored user, then
 * logs in online once, then tries offline again with the right and the wrong password. Each
 * attempt sets weltalia.server and re-runs ConfigurationManager.init before opening a new login
 * screen.
 */
package co.taltevio.weltalia;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.helpers.ConfigurationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.startLogin;
import static co.taltevio.weltalia.AppTestSupport.submitLogin;
import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {

    /** Logs in on a new login screen with the server at the given address; returns the message. */
    private static LoginActivity attempt(String server, String password) throws Exception {
        System.setProperty("weltalia.server", server);
        ConfigurationManager.init();
        LoginActivity activity = startLogin();
        submitLogin(activity, "alice", password);
        return activity;
    }

    private static void waitForMessage(LoginActivity activity, String message) throws Exception {
        final DefaultFragment card = (DefaultFragment) shownCard(activity);
        waitFor(() -> textOf(card.getFields().get(3)).equals(message));
    }

    private static void waitForMainScreen(final LoginActivity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerChecksTheStoredUser() throws Exception {
        // Port 1 on the loopback address serves as an address where no server listens.
        String unreachable = "http://127.0.0.1:1";
        // Before any online login there is no stored user, and the expected status is 412.
        waitForMessage(attempt(unreachable, "wonderland"), "Login failed: 412");

        // This online login stores alice with the password wonderland for the offline attempts
        // that follow.
        waitForMainScreen(attempt(AppTestSupport.startServer(), "wonderland"));

        waitForMainScreen(attempt(unreachable, "wonderland"));
        LoginActivity card = attempt(unreachable, "wrong");
        // With a stored user but the wrong password, the expected status is 419.
        waitForMessage(card, "Login failed: 419");

        // The right password on the same card, after the wrong one, still finds the stored user.
        submitLogin(card, "alice", "wonderland");
        waitForMainScreen(card);
    }
}
