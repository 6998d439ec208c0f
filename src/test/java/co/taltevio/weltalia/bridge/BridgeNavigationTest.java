/*
 * Checks how controllers move between cards: opening a card, the display modes of a new card,
 * going back, clearing the back stack, the loading dialog and a toast. Progress is read from
 * label, the text of the first field of the shown card, and from the back-stack count of the
 * activity's fragment manager. show feeds bridge_card, runs a controller and waits for the
 * expected label. The dialogs tests import label as well. One test runs with an sw600dp
 * configuration to see a dialog card shown as a real dialog.
 */
package co.taltevio.weltalia.bridge;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.LoadingDialog;
import co.taltevio.weltalia.fragments.DefaultFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Navigation, card creation and the loading screen as a controller calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeNavigationTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** The text of the first field of the card in the container, or null. */
    static String label(MainActivity main) {
        // Returns null when the shown card is not a DefaultFragment or has no fields, so callers
        // can poll with expected.equals(label(main)) without a null check.
        Fragment card = shownCard(main);
        if (!(card instanceof DefaultFragment) || ((DefaultFragment) card).getFields().isEmpty()) return null;
        return textOf(((DefaultFragment) card).getFields().get(0));
    }

    static void show(final MainActivity main, String controller, Object argument, final String label) throws Exception {
        // bridge_card is fed before every run, whatever controller runs next, and the method
        // returns only once the label shows the expected text.
        AppTestSupport.feedController("bridge_card");
        runController(main, controller, argument);
        waitFor(() -> label.equals(label(main)));
    }

    @Test
    public void navigateToAndEachDisplayMode() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        FragmentManager manager = main.getSupportFragmentManager();
        // After login the welcome card is shown with one back-stack entry, and each step below
        // checks the count after its card's label appears.
        waitFor(() -> "Welcome, alice".equals(label(main)));
        show(main, "bridge_goto", "there", "goto there");
        // The counts go: goto adds an entry (2), "default" adds one (3), "noreturn" leaves 3,
        // "clear" drops to 2, and on a phone "dialog" is stacked like any other card (3).
        assertEquals(2, manager.getBackStackEntryCount());
        show(main, "bridge_card", "default", "default");
        assertEquals(3, manager.getBackStackEntryCount());
        show(main, "bridge_card", "noreturn", "noreturn");
        assertEquals(3, manager.getBackStackEntryCount());
        show(main, "bridge_card", "clear", "clear");
        assertEquals(2, manager.getBackStackEntryCount());
        // Only a tablet shows a dialog card as a dialog.
        show(main, "bridge_card", "dialog", "dialog");
        assertEquals(3, manager.getBackStackEntryCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aDialogCardIsADialogOnATablet() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        waitFor(() -> "Welcome, alice".equals(label(main)));
        // With sw600dp the wait looks for a second DefaultFragment that is shown as a visible
        // dialog; the unchanged label and a count of 1 afterwards show that the welcome card stays
        // underneath.
        runController(main, "bridge_card", "dialog");
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DefaultFragment && f != shownCard(main) && ((DefaultFragment) f).getShowsDialog()
                        && ((DefaultFragment) f).getDialog() != null && ((DefaultFragment) f).getDialog().isShowing()) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("Welcome, alice", label(main));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void navigateBackTheBackKeyAndClearingTheStack() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        FragmentManager manager = main.getSupportFragmentManager();
        waitFor(() -> "Welcome, alice".equals(label(main)));
        // Stacks four goto cards, a to d, above the welcome card.
        for (String label : new String[]{"a", "b", "c", "d"}) {
            show(main, "bridge_goto", label, "goto " + label);
        }
        // "back2" goes from d to b, the back key then goes to a, and "back" returns to the welcome
        // card.
        runController(main, "bridge_call", "back2");
        waitFor(() -> "goto b".equals(label(main)));
        main.onBackPressed();
        waitFor(() -> "goto a".equals(label(main)));
        runController(main, "bridge_call", "back");
        waitFor(() -> "Welcome, alice".equals(label(main)));
        show(main, "bridge_goto", "e", "goto e");
        show(main, "bridge_goto", "f", "goto f");
        // After two more cards, "clear" removes everything but the welcome card and leaves one
        // back-stack entry.
        runController(main, "bridge_call", "clear");
        waitFor(() -> "Welcome, alice".equals(label(main)));
        assertEquals(1, manager.getBackStackEntryCount());
    }

    @Test
    public void aControllerCreatesEachCardType() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        // bridge_types runs with a null argument and writes the simple names of the cards it
        // created into the first field, twelve names in a fixed order starting with Default.
        runController(main, "bridge_types", null);
        waitFor(() -> label(main) != null && label(main).startsWith("Default"));
        assertEquals("DefaultFragment,HomeFragment,ListCardFragment,GridFragment,TabbedFragment,"
                + "WebViewFragment,ContainerCardFragment,GalleryFragment,ImageVideoRecorderFragment,"
                + "AudioRecorderFragment,LinearFragment,VideoConferenceFragment", label(main));
    }

    @Test
    public void loadingScreenAndToast() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        show(main, "bridge_call", "progress", "progress");
        // The LoadingDialog instance is kept, so the "hide" step is checked on that same dialog
        // even if another dialog becomes the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final Dialog loading = ShadowDialog.getLatestDialog();
        runController(main, "bridge_call", "hide");
        waitFor(() -> !loading.isShowing());
        runController(main, "bridge_call", "toast");
        waitFor(() -> "bridge toast".equals(ShadowToast.getTextOfLatestToast()));
    }
}
