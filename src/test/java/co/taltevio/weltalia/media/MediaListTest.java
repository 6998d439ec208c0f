/*
 * Shows media_list cards through AppTestSupport and checks which view holder draws each row, what
 * text it shows and how the card follows JS events. show waits on the adapter's item count rather
 * than on child views. row and text read only bound holders, so rows off screen are scrolled into
 * view first. The second test covers the multiselect toolbar that a long tap adds to the window's
 * decor view.
 */
package co.taltevio.weltalia.media;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.adapters.holders.ListItemViewHolder;
import co.taltevio.weltalia.adapters.holders.MessageViewHolder;
import co.taltevio.weltalia.adapters.holders.SeparatorViewHolder;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.fragments.GridFragment;
import co.taltevio.weltalia.fragments.ListCardFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** List rows drawn from ListItem and PresenterItem, and the multiselect toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Null for a position with no bound holder; text then throws, so it is called only on rows
        // in view.
        return list.findViewHolderForAdapterPosition(position);
    }

    static String text(RecyclerView list, int position, int id) {
        // String.valueOf also copes with a null CharSequence, which yields "null".
        return String.valueOf(((TextView) row(list, position).itemView.findViewById(id)).getText());
    }

    /**
     * The card may be any BaseFragment, and listId picks its RecyclerView, e.g. R.id.list for rows
     * or R.id.grid_list for the grid; the wait ends when the adapter holds exactly rows items.
     */
    static RecyclerView show(final MainActivity main, String arg, final int listId, final int rows) throws Exception {
        runController(main, "media_list", arg);
        waitFor(() -> shownCard(main) instanceof BaseFragment && shownCard(main).getView() != null
                && shownCard(main).getView().findViewById(listId) != null
                && ((RecyclerView) shownCard(main).getView().findViewById(listId)).getAdapter().getItemCount() == rows);
        return shownCard(main).getView().findViewById(listId);
    }

    @Test
    public void rowKindsOfSortedSubAdaptersAreDrawnByTheirHoldersAndFollowJs() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView list = show(main, "rows", R.id.list, 5);
        ListCardFragment card = (ListCardFragment) shownCard(main);
        // This id order fixes which holder each position gets in the checks below.
        assertEquals("[sep, row, ok, left, right]", card.getIdsInOrder().toString());

        assertTrue(row(list, 0) instanceof SeparatorViewHolder);
        assertEquals("Today", text(list, 0, R.id.contentView));
        assertTrue(row(list, 1) instanceof ListItemViewHolder);
        assertEquals("Head", text(list, 1, R.id.headingView));
        assertEquals("Body", text(list, 1, R.id.contentView));
        assertEquals("Foot \u2022 New \u2022 L1", text(list, 1, com.weltalia.man.R.id.footerView));
        TableRow cells = (TableRow) ((TableLayout) row(list, 1).itemView.findViewById(R.id.tableContainer)).getChildAt(0);
        assertEquals("c2", ((TextView) cells.getChildAt(1)).getText().toString());
        PresenterImageView icon = row(list, 1).itemView.findViewById(R.id.primaryIconView);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
        // Position 2, id "ok", has no icon, so its icon view is GONE rather than merely empty.
        assertEquals(View.GONE, row(list, 2).itemView.findViewById(R.id.primaryIconView).getVisibility());
        assertTrue(row(list, 3) instanceof MessageViewHolder);
        assertEquals("Hi", text(list, 3, R.id.messageView));
        assertEquals("10:00 by Ann", text(list, 3, com.weltalia.man.R.id.footerView));
        // A long click reports the row's id, here "ok".
        row(list, 2).itemView.performLongClick();
        waitFor(() -> "itemLongClicked:ok".equals(ShadowToast.getTextOfLatestToast()));

        // A property set in JS redraws its row; items added and removed in a sub-adapter update the list.
        card.triggerEvent("change", null);
        // Each event runs a JS handler on the card, and the waits poll until the list reflects it.
        waitFor(() -> "Changed".equals(text(list, 1, R.id.contentView)));
        card.triggerEvent("add", null);
        // Adding grows the list to 6 items; positions 4 and 5 are scrolled into view before their
        // holders are read.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        waitFor(() -> row(list, 5) != null && row(list, 4) != null);
        assertTrue(row(list, 4) instanceof MessageViewHolder);
        assertEquals("Added", text(list, 5, R.id.contentView));
        card.triggerEvent("remove", null);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Removing drops "ok", and the added "new" sorts last.
        assertEquals("[sep, row, left, right, new]", card.getIdsInOrder().toString());
    }

    @Test
    public void longTapStartsMultiselectWhoseToolbarOffersTheActionsAllSelectedItemsAllow() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView grid = show(main, "grid", R.id.grid_list, 3);
        // The toolbar is not part of the card's layout: it is added as one more child of the decor
        // view and found at index before.
        final ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int before = decor.getChildCount();
        row(grid, 0).itemView.performLongClick();
        waitFor(() -> decor.getChildCount() == before + 1);
        Toolbar toolbar = (Toolbar) decor.getChildAt(before);
        assertEquals("1 selected", toolbar.getTitle().toString());
        // Menu item 1 is enabled while the single selected item allows it, and disabled once the
        // second selection does not.
        assertTrue(toolbar.getMenu().getItem(1).getActionView().isEnabled());

        row(grid, 2).itemView.performClick();
        assertEquals("2 selected", toolbar.getTitle().toString());
        assertFalse(toolbar.getMenu().getItem(1).getActionView().isEnabled());
        toolbar.getMenu().getItem(0).getActionView().performClick();
        // Menu item 0 shares the selected items, reported in position order as p0,p2.
        waitFor(() -> "share:p0,p2".equals(ShadowToast.getTextOfLatestToast()));
        // After the action with id 66, all three grid items are selected.
        toolbar.getMenu().performIdentifierAction(66, 0);
        assertEquals("3 selected", toolbar.getTitle().toString());
        assertEquals(3, ((GridFragment) shownCard(main)).getSelectedItems().size());

        // Back ends multiselect: the toolbar leaves the decor view and the selection empties,
        // while the grid card stays shown.
        main.onBackPressed();
        assertEquals(before, decor.getChildCount());
        assertEquals(0, ((GridFragment) shownCard(main)).getSelectedItems().size());
        assertTrue(shownCard(main) instanceof GridFragment);
    }
}
