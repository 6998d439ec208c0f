/*
 * Runs the card_default, card_linear, card_nested and card_conference controllers and checks the
 * views each card type builds and the events it reports back. The controllers report events as
 * toasts, so awaitToast polls the latest Robolectric toast for an exact text. Other waits poll
 * until the shown card and its views exist, because they appear only after the controller has run.
 * Tests also send events the other way, by clicking views or by calling triggerEvent on a card.
 * The conference test uses an sw720dp configuration, so that card opens as a dialog.
 */
package co.taltevio.weltalia.cards;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.ContainerCardFragment;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.fragments.LinearFragment;
import co.taltevio.weltalia.fragments.TabbedFragment;
import co.taltevio.weltalia.fragments.VideoConferenceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.textOf;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cards that lay out fields or host other cards, created and driven by a fed controller. */
@RunWith(RobolectricTestRunner.class)
public class FormCardsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Only the latest toast is compared, so a later toast with other text hides an earlier match;
     * the list tests use this helper too.
     */
    static void awaitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void defaultCardShowsFieldsHeaderFooterAndAction() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "card_default", null);
        // The wait lasts until both fields exist, and the card lists their ids as b, then a.
        waitFor(() -> shownCard(main) instanceof DefaultFragment
                && ((DefaultFragment) shownCard(main)).getFields().size() == 2);
        final DefaultFragment card = (DefaultFragment) shownCard(main);
        List<Field> fields = card.getFields();
        assertEquals("b", fields.get(0).getId());
        assertEquals("a", fields.get(1).getId());
        assertEquals("head", textOf(card.getHeader()));
        assertEquals("foot", textOf(card.getFooter()));
        // Exactly one child in the header container means the header is added once.
        assertEquals(1, ((ViewGroup) card.getView().findViewById(R.id.card_header)).getChildCount());
        Toolbar toolbar = main.getToolbar();
        // The toolbar title and its single menu item are polled as well, because they may be set
        // after the card appears; clicking the item's action view is reported as "save:save".
        waitFor(() -> "Form".equals(String.valueOf(toolbar.getTitle())) && toolbar.getMenu().size() == 1);
        toolbar.getMenu().getItem(0).getActionView().performClick();
        awaitToast("save:save");
        // A "remove" event with null data is reported by the controller, and the card is left with
        // field b alone.
        card.triggerEvent("remove", null);
        awaitToast("remove");
        waitFor(() -> card.getFields().size() == 1 && card.getFields().get(0).getId().equals("b"));
    }

    @Test
    public void linearCardStacksFieldsAndWeighsThem() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "card_linear", null);
        // The linear container must hold three children before any child is inspected.
        waitFor(() -> shownCard(main) instanceof LinearFragment && shownCard(main).getView() != null
                && ((ViewGroup) shownCard(main).getView().findViewById(R.id.linearContainer)).getChildCount() == 3);
        ViewGroup column = shownCard(main).getView().findViewById(R.id.linearContainer);
        assertEquals("a", ((TextView) column.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("w", ((TextView) column.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        // The second child has height 0 and weight 2, so its height comes from the weight; the
        // third child keeps weight 0.
        LinearLayout.LayoutParams weighted = (LinearLayout.LayoutParams) column.getChildAt(1).getLayoutParams();
        assertEquals(0, weighted.height);
        assertEquals(2f, weighted.weight, 0f);
        assertEquals(0f, ((LinearLayout.LayoutParams) column.getChildAt(2).getLayoutParams()).weight, 0f);
    }

    @Test
    public void tabsCardShowsOneTabPerCardAndReportsSwitching() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "card_nested", "tabs");
        // The "tabs" case builds one tab per nested card, two here, titled One and Two.
        waitFor(() -> shownCard(main) instanceof TabbedFragment && shownCard(main).getView() != null
                && ((TabLayout) shownCard(main).getView().findViewById(R.id.tabs_layout)).getTabCount() == 2);
        TabbedFragment card = (TabbedFragment) shownCard(main);
        TabLayout tabs = card.getView().findViewById(R.id.tabs_layout);
        assertEquals("One", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Two", String.valueOf(tabs.getTabAt(1).getText()));
        // Selecting tab 1 must report "tabChanged:1", update getSelectedIndex, and resume the
        // second nested card with a view.
        tabs.getTabAt(1).select();
        awaitToast("tabChanged:1");
        assertEquals(1, card.getSelectedIndex());
        waitFor(() -> card.getCards().get(1).isResumed() && card.getCards().get(1).getView() != null);
    }

    @Test
    public void containerCardHostsItsCards() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "card_nested", "container");
        // Both nested cards must be child fragments, and the second must already have a view,
        // before the layout is checked.
        waitFor(() -> shownCard(main) instanceof ContainerCardFragment
                && shownCard(main).getChildFragmentManager().getFragments().size() == 2
                && shownCard(main).getChildFragmentManager().getFragments().get(1).getView() != null);
        ContainerCardFragment card = (ContainerCardFragment) shownCard(main);
        ViewGroup stack = card.getView().findViewById(R.id.container_cards);
        assertEquals(2, stack.getChildCount());
        // Each nested card's view must sit directly in the child of container_cards with the same
        // index.
        for (int i = 0; i < 2; i++) {
            Fragment child = card.getCards().get(i);
            assertTrue(child.isAdded());
            assertEquals(stack.getChildAt(i), child.getView().getParent());
        }
        assertEquals("Two", textOf(((DefaultFragment) card.getCards().get(1)).getFields().get(0)));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void conferenceCardShowsAsTabletDialogAndCloses() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "card_conference", null);
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoConferenceFragment && f.isResumed()));
        final VideoConferenceFragment card = (VideoConferenceFragment) main.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof VideoConferenceFragment).findFirst().get();
        // Under sw720dp the card is a showing dialog, it displays room r1, and joining r1 is
        // reported as a toast.
        assertTrue(card.getShowsDialog() && card.getDialog().isShowing());
        assertEquals("r1", ((TextView) card.getView().findViewById(R.id.conference_room)).getText().toString());
        awaitToast("joined:r1");
        // Hanging up must report leaving r1 and then remove the fragment, so no conference card is
        // left shown.
        card.getView().findViewById(R.id.btn_hang_up).performClick();
        awaitToast("left:r1");
        waitFor(() -> !card.isAdded());
        assertFalse(shownCard(main) instanceof VideoConferenceFragment);
    }
}
