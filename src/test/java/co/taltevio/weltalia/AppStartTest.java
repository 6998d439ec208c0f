/*
 * Checks the first screen the app shows against the local test server, and that a failing script
 * reports a result instead of hanging. The test builds the login activity, waits until its card is
 * a DefaultFragment, then checks the field count, the first field's id and that the app database
 * exists. Last, it runs a throwing script and waits for the result off the test thread.
 */
package co.taltevio.weltalia;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.threading.ResultWaiter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void appStartShowsTheLoginCard() throws Exception {
        // setup() takes the activity through create, start and resume; waitFor then idles the main
        // looper until the card appears.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> shownCard(activity) instanceof DefaultFragment);
        DefaultFragment card = (DefaultFragment) shownCard(activity);
        assertEquals(4, card.getFields().size());
        Field user = card.getFields().get(0);
        assertEquals("user", user.getId());
        assertTrue(DatabaseAdminModule.existsDatabase("appdb"));

        // A script that throws gives its waiter a failure code instead of leaving it blocked.
        ResultWaiter<Integer> waiter = new ResultWaiter<>();
        JsHelper.executeWithResult("throw new Error('broken')", "broken.js", waiter);
        // getResult runs on a pool thread, so a result that never arrives ends in a timeout after
        // 20 seconds instead of blocking the test forever.
        assertEquals(Integer.valueOf(1), CompletableFuture.supplyAsync(waiter::getResult).get(20, TimeUnit.SECONDS));
    }
}
