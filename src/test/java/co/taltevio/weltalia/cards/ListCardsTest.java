/*
 * Checks list, grid and home cards that show what a script's adapter supplies, and the events they
 * report as toasts. showList runs card_list in a given order, checks the empty state, sends "fill"
 * and waits for 40 items; showGrid and the home test wait for a fixed child count instead. drag
 * moves a row by its handle with synthetic touch events, and settle idles the main looper for
 * three seconds so that scrolling and animations finish. The redraw tests count the change
 * notifications that one item edit causes.
 */
package co.taltevio.weltalia.cards;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.taltevio.weltalia.AppTestSupport;
import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.adapters.CardListItemAdapter;
import co.taltevio.weltalia.fragments.GridFragment;
import co.taltevio.weltalia.fragments.HomeFragment;
import co.taltevio.weltalia.fragments.ListCardFragment;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.models.ListItem;
import co.taltevio.weltalia.models.PresenterItem;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static co.taltevio.weltalia.AppTestSupport.login;
import static co.taltevio.weltalia.AppTestSupport.runController;
import static co.taltevio.weltalia.AppTestSupport.shownCard;
import static co.taltevio.weltalia.AppTestSupport.waitFor;
import static co.taltevio.weltalia.cards.FormCardsTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cards that list what a script's adapter supplies. */
@RunWith(RobolectricTestRunner.class)
public class ListCardsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private static RecyclerView showList(final MainActivity main, String order) throws Exception {
        // The empty layout, its text and its image must all be visible before any data arrives;
        // "fill" then loads 40 items, and the empty layout must be gone.
        runController(main, "card_list", order);
        waitFor(() -> shownCard(main) instanceof ListCardFragment && shownCard(main).getView() != null);
        ListCardFragment card = (ListCardFragment) shownCard(main);
        final View empty = card.getView().findViewById(R.id.layout_empty_list);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Nothing yet", ((TextView) card.getView().findViewById(R.id.text_empty_list)).getText().toString());
        waitFor(() -> card.getView().findViewById(R.id.imageEmptyList).getVisibility() == View.VISIBLE);
        card.triggerEvent("fill", null);
        final RecyclerView list = card.getView().findViewById(R.id.list);
        // More than two children means rows have actually been bound and laid out, not just that
        // the adapter count is right.
        waitFor(() -> list.getAdapter().getItemCount() == 40 && list.getChildCount() > 2);
        assertEquals(View.GONE, empty.getVisibility());
        return list;
    }

    private static void settle() {
        // Idles three seconds of looper time in one step, so smooth scrolls, item animations and
        // delayed callbacks get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the grid card and waits for its five rows. */
    private static RecyclerView showGrid(final MainActivity main) throws Exception {
        runController(main, "card_grid", null);
        waitFor(() -> shownCard(main) instanceof GridFragment && shownCard(main).getView() != null
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.grid_list)).getChildCount() == 5);
        return shownCard(main).getView().findViewById(R.id.grid_list);
    }

    /** Drags a row by its handle until it lies over the row that was at the target position. */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        // Window positions are turned into the list's own coordinates, which dispatchTouchEvent on
        // the list expects, and the touch starts at the centre of the handle.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.dragHandleView);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The distance takes the row's bottom 2 px past the target row's bottom; with 100 px rows,
        // dragging from 0 to 1 gives 100 + 2 = 102 px.
        float distance = list.findViewHolderForAdapterPosition(to).itemView.getBottom() - row.getBottom() + 2;
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, and the event times step by 1 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is split into eight steps with 50 ms of looper time between them; for a 102 px
        // distance each step adds 12.75 px.
        for (int step = 1; step <= 8; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, x, y + distance * step / 8, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The up event lands at the full distance, and settle lets the drop and its callbacks run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, x, y + distance, 0));
        settle();
    }

    @Test
    public void listCardShowsAdapterItemsAndReportsItsEvents() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView list = showList(main, "normal");
        ListCardFragment card = (ListCardFragment) shownCard(main);
        // The ids come in adapter order, with i0 first.
        List<String> ids = card.getIdsInOrder();
        assertEquals(40, ids.size());
        assertEquals("i0", ids.get(0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitToast("itemClicked:i1");

        // Dragging row 0 over row 1 reports "orderChange:1,0,i0". After position 2 is bound,
        // dragging row 0 to position 2 reports a merge of i2 and i0.
        drag(list, 0, 1);
        awaitToast("orderChange:1,0,i0");
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        drag(list, 0, 2);
        awaitToast("merge:i2,i0");

        // "index" must leave item 20 as the first visible row, and "end" must report that the end
        // was reached at 40 items.
        card.triggerEvent("index", null);
        awaitToast("index:");
        settle();
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 20);
        card.triggerEvent("end", null);
        settle();
        awaitToast("listEndReached:40");
        // Toasts are reset here, so after scrolling back to the start the check below can prove
        // that no new end-of-list report was shown.
        ShadowToast.reset();
        card.triggerEvent("start", null);
        settle();
        card.triggerEvent("ping", null);
        awaitToast("ping:");
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        assertFalse(ShadowToast.showedToast("listEndReached:40"));
    }

    @Test
    public void reverseOrderPutsTheFirstItemAtTheBottom() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView list = showList(main, "reverse");
        // In reverse order a row's top lies below the top of the next position's row, so position
        // order runs upward on screen.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(list.findViewHolderForAdapterPosition(first).itemView.getTop()
                > list.findViewHolderForAdapterPosition(first + 1).itemView.getTop());
        ((ListCardFragment) shownCard(main)).triggerEvent("end", null);
        // In reverse order too, "end" followed by settle reports the end at 40 items.
        settle();
        awaitToast("listEndReached:40");
    }

    @Test
    public void gridCardShowsSectionsAndReportsItemClicks() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        RecyclerView grid = showGrid(main);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals("Photos", ((TextView) grid.getChildAt(0).findViewById(R.id.sectionNameView)).getText().toString());
        // Position 0, the "Photos" section header, spans the whole row, while position 1 takes a
        // single span; clicking position 2 reports item p1.
        assertEquals(layout.getSpanCount(), layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitToast("itemClicked:p1");
    }

    @Test
    public void homeCardShowsActionsAndFooterAndReportsTheChosenOne() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        runController(main, "card_home", null);
        waitFor(() -> shownCard(main) instanceof HomeFragment && shownCard(main).getView() != null
                && ((RecyclerView) shownCard(main).getView().findViewById(R.id.home_list)).getChildCount() == 3);
        // The home list holds three children, and the footer view of the third one is visible.
        RecyclerView home = shownCard(main).getView().findViewById(R.id.home_list);
        assertEquals("News", ((TextView) home.getChildAt(0).findViewById(R.id.home_action_title)).getText().toString());
        assertEquals(View.VISIBLE, home.getChildAt(2).findViewById(R.id.footerView).getVisibility());
        home.getChildAt(1).performClick();
        awaitToast("homeAction:mail");
        // Besides the toast, the chosen action is posted as a sticky CardActionTriggered event on
        // the default EventBus, and its action id is read back here.
        assertEquals("mail", EventBus.getDefault().getStickyEvent(Events.CardActionTriggered.class).action.getId());
    }

    /** Binds the rows twice more, then counts the row redraws that one change asks for. */
    public static int redrawsOfOneChange(RecyclerView list, Runnable change) throws Exception {
        // Two full rebinds, each followed by a settle, let pending bind work finish first, so the
        // observer added next counts only what the change causes.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().notifyDataSetChanged();
            settle();
        }
        final int[] redraws = {0};
        // Only onItemRangeChanged calls are counted; other notifications, such as a full data set
        // change, leave the count alone.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                redraws[0]++;
            }
        });
        change.run();
        // A real 300 ms sleep and then a looper settle cover work timed by the wall clock as well
        // as work queued on the looper, before the count is read.
        Thread.sleep(300);
        settle();
        return redraws[0];
    }

    @Test
    public void aChangedListItemRedrawsItsRowOnce() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView list = showList(main, "normal");
        final ListItem item = ((CardListItemAdapter) list.getAdapter()).getItem(0);
        // Setting the content of item 0 must give exactly one range-change notification.
        assertEquals(1, redrawsOfOneChange(list, () -> item.setContent("Changed")));
    }

    @Test
    public void nullClearsTheIconsAndLabelsOfAListItem() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView list = showList(main, "normal");
        final ListItem item = ((CardListItemAdapter) list.getAdapter()).getItem(0);
        // Returns -1 while row 0 is not bound, so the wait keeps polling instead of failing on a
        // null holder.
        final Callable<Integer> iconShown = () -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row == null ? -1 : row.itemView.findViewById(R.id.primaryIconView).getVisibility();
        };
        // An icon is set first, so the null calls below have a visible icon to clear.
        item.setPrimaryIcon(FilePresenterFactory.createFromLocal("file"));
        waitFor(() -> iconShown.call() == View.VISIBLE);
        item.setJsPrimaryIcon(null);
        item.setJsSecondaryIcon(null);
        item.setLabels(null);
        settle();
        waitFor(() -> iconShown.call() == View.GONE);
    }

    @Test
    public void aChangedGridItemRedrawsItsRowOnce() throws Exception {
        final MainActivity main = login("alice", "wonderland");
        final RecyclerView grid = showGrid(main);
        final PresenterItem item = (PresenterItem) ((GridFragment) shownCard(main)).getAdapters().get(0).getItem(0);
        // The grid gets the same check: one change to the first item of the first adapter must
        // give exactly one notification.
        assertEquals(1, redrawsOfOneChange(grid, () -> item.setText("Changed")));
    }
}
