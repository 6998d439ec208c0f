/*
 * Tests the main screen after a login against the local test server. It covers drawer navigation
 * with its toolbar icon and back stack, the header's logout entry, and the ping sent with the push
 * token. It also covers a restart controller, drawer redraws, and which launch extras reach the
 * login screen again. Each test logs in through AppTestSupport and then drives views, the main
 * looper or the JS scope directly. The server runs once for the whole class, so server state such
 * as the list of received pings carries over from test to test.
 */
package co.taltevio.weltalia;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.fragments.WebViewFragment;
import co.taltevio.weltalia.models.MenuItem;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Reads which drawable resource the navigation icon was created from, so tests can tell the
     * menu icon from the back arrow.
     */
    private static int toolbarIcon(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        return shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void drawerEntriesNavigateAndBackReachesTheSession() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        waitFor(() -> shownCard(main) instanceof DefaultFragment);
        assertEquals(R.drawable.ic_menu, toolbarIcon(main));

        ListView drawer = main.findViewById(R.id.drawer_list);
        // Position 1 is the second drawer entry; here it must lead to a WebViewFragment on a
        // second back-stack entry.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        waitFor(() -> shownCard(main) instanceof WebViewFragment);
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(R.drawable.ic_arrow_back, toolbarIcon(main));

        // The first back press returns to the home card and brings back the menu icon; the second,
        // with nothing left to pop, must finish the activity.
        main.onBackPressed();
        waitFor(() -> shownCard(main) instanceof DefaultFragment);
        assertEquals(R.drawable.ic_menu, toolbarIcon(main));

        main.onBackPressed();
        waitFor(main::isFinishing);
    }

    @Test
    public void theHeaderLogoutEntryReturnsToTheLoginScreen() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The current global location is kept so it can be compared with the one the next login
        // screen sets up.
        final Object location = ScriptableObject.getProperty(WeltaliaApp.getJsScope(), "location");
        final ViewGroup header = main.findViewById(R.id.headerItemsContainer);
        // The header is filled after login; the test waits for exactly one entry and clicks it as
        // the logout entry.
        waitFor(() -> header.getChildCount() == 1);
        header.getChildAt(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.startLogin();
        // The next session's login screen sets up the JS globals again.
        assertNotSame(location, ScriptableObject.getProperty(WeltaliaApp.getJsScope(), "location"));
    }

    @Test
    public void theMainScreenPingsTheServerWithThePushToken() throws Exception {
        // The endpoint returns the pings received so far as a JSON array. Its length before login
        // gives the index the new ping will take, since other tests in the class may already have
        // pinged.
        final int before = new JSONArray(AppTestSupport.get("/api/ping")).length();
        login("alice", "wonderland");
        waitFor(() -> new JSONArray(AppTestSupport.get("/api/ping")).length() == before + 1);
        JSONObject ping = new JSONArray(AppTestSupport.get("/api/ping")).getJSONObject(before);
        assertEquals("alice", ping.getString("user"));
        // The ping body must carry the same token that FirebaseInstanceId gives the test, and its
        // x-psh-env header the value prod.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                ping.getJSONObject("body").getString("fcmtoken"));
        assertEquals("prod", ping.getJSONObject("headers").getString("x-psh-env"));
    }

    @Test
    public void restartRelaunchesTheMainScreenWithTheGivenState() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // The restart controller is run with no argument; the state it passes must arrive as the
        // string extra page with value "2".
        runController(main, "restart", null);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("page"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aChangedDrawerEntryRedrawsTheDrawerOnce() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        waitFor(() -> shownCard(main) instanceof DefaultFragment);
        final ListView drawer = main.findViewById(R.id.drawer_list);
        // Two forced refreshes, each followed by a second of main-looper time, let earlier redraws
        // finish before the observer is attached, so the count covers only the rename.
        for (int i = 0; i < 2; i++) {
            ((BaseAdapter) drawer.getAdapter()).notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        final int[] redraws = {0};
        drawer.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // Reads the MenuItem that the first drawer row keeps in a field named item; renaming it
        // must redraw the drawer exactly once.
        MenuItem item = ReflectionHelpers.getField(drawer.getItemAtPosition(0), "item");
        item.setLabel("Renamed");
        waitFor(() -> "Renamed".equals(((TextView) drawer.getChildAt(0).findViewById(R.id.text_menu_item)).getText().toString()));
        assertEquals(1, redraws[0]);
    }

    @Test
    public void launchExtrasAreNotForwardedOnceTheSessionHasThem() throws Exception {
        final MainActivity first = login("alice", "wonderland");
        // A second MainActivity is launched with a note extra while the first login's session
        // exists; exit(true) must open the login screen without that extra.
        Intent launch = new Intent(first, MainActivity.class).putExtra("note", "once");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.exit(true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("note"));
    }
}
