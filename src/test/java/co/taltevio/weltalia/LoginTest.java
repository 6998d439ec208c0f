/*
 * Tests online login against the local test server. A correct password opens the main screen and
 * stores the session, and a controller fed into the database then runs there. A wrong password
 * leaves a 403 message on the login card. The server is started once for the class. The tests log
 * in through AppTestSupport, which fills the login card and waits for the next screen.
 */
package co.taltevio.weltalia;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.models.LoginResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.startLogin;
import static co.taltevio.weltalia.AppTestSupport.submitLogin;
import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void onlineLoginOpensTheMainScreenWithTheSession() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The wait requires a non-empty field list as well as the card type, so get(0) below never
        // runs on an empty list.
        waitFor(() -> shownCard(main) instanceof DefaultFragment
                && !((DefaultFragment) shownCard(main)).getFields().isEmpty());
        DefaultFragment home = (DefaultFragment) shownCard(main);
        assertEquals("Welcome, alice", textOf(home.getFields().get(0)));
        LoginResponse stored = WeltaliaApp.getInstance().getUserDbModule().getLoginResponse();
        assertEquals("alice", stored.getName());
        assertTrue(stored.isPasswordValid("wonderland"));
        // The expected user database name carries the logged-in user, here alice.
        assertEquals("userdb_alice_prod", ConfigurationManager.getUserDatabaseName());
    }

    @Test
    public void aFedControllerRunsOnTheMainScreen() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The fed controller is expected to show "fed" plus its argument, so argument "x" gives
        // "fed x" in field 0.
        AppTestSupport.runController(main, "fed", "x");
        waitFor(() -> shownCard(main) instanceof DefaultFragment
                && textOf(((DefaultFragment) shownCard(main)).getFields().get(0)).equals("fed x"));
    }

    @Test
    public void aWrongPasswordIsRefusedWith403() throws Exception {
        final LoginActivity activity = startLogin();
        submitLogin(activity, "alice", "wrong");
        final DefaultFragment card = (DefaultFragment) shownCard(activity);
        // Field 3 of the login card holds the login message; the refused login must show the
        // status 403 there.
        waitFor(() -> textOf(card.getFields().get(3)).equals("Login failed: 403"));
    }
}
