/*
 * Shows the items of a JS-supplied ListItemAdapter as a card list in a RecyclerView by wrapping it
 * in a CardListItemAdapter, built once both the JS adapter and the view exist. Settings made
 * before the view exists (order, merge, reorder, help text and image) are kept in fields and
 * applied in onCreateView and constructListAdapter. Adapter callbacks for data changes, moves,
 * merges, clicks and long clicks, plus a scroll listener for reaching the last item, are turned
 * into JS events through jsTriggerEvent. An empty list fades in a help indicator, and the position
 * of the last clicked item is saved and scrolled to when the view is recreated.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.CardListItemAdapter;
import co.taltevio.weltalia.adapters.SimpleItemTouchHelperCallback;
import co.taltevio.weltalia.custom.DividerItemDecorator;
import co.taltevio.weltalia.custom.html.HtmlUtil;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.OnDragStartListener;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.OnItemLongClickListener;
import co.taltevio.weltalia.interfaces.SimpleAnimationListener;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.models.ListItem;
import co.taltevio.weltalia.resource.FilePresenter;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CustomWrap(inherit = true)
public class ListCardFragment extends BaseFragment implements OnDragStartListener {

    /**
     * Event names, registered in addOwnEvents and raised through jsTriggerEvent.
     */
    public static final String EVENT_ORDER_CHANGE = "orderChange";
    public static final String EVENT_ITEM_CLICKED = "itemClicked";
    public static final String EVENT_ITEM_LONG_CLICKED = "itemLongClicked";
    public static final String EVENT_MERGE = "merge";
    public static final String EVENT_LIST_END_REACHED = "listEndReached";

    /**
     * Property names, listed in addOwnProperties and used as keys in serializeProperties.
     */
    public static final String PROPERTY_REVERSE_ORDER = "reverseOrder";
    public static final String PROPERTY_ADAPTER = "adapter";
    public static final String PROPERTY_MERGE_ENABLED = "mergeEnabled";
    public static final String PROPERTY_REORDER_ENABLED = "reorderEnabled";
    public static final String PROPERTY_HELP_TEXT = "helpText";

    /**
     * Bundle key under which onSaveInstanceState stores lastSelectedItemIndex.
     */
    private static final String RETAINED_POSITION = "retainedPosition";

    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.layout_empty_list)
    View emptyListLayout;
    @BindView(R.id.text_empty_list)
    TextView emptyListText;
    @BindView(R.id.imageEmptyList)
    PresenterImageView imageEmptyList;

    /**
     * Read by onCreateView when building the layout manager and by scrollToStart and scrollToEnd
     * on each call.
     */
    private boolean isReverseOrder;
    private boolean isMergeEnabled;
    private boolean isSortable;
    /**
     * JS adapter kept across view recreation; the adapter field below is its RecyclerView wrapper
     * and stays null until constructListAdapter runs.
     */
    private ListItemAdapter listItemAdapter;
    private CardListItemAdapter adapter;
    private RecyclerView.SmoothScroller smoothScroller;
    private String helpText;
    private FilePresenter helpImage;
    private ItemTouchHelper touchHelper;
    private DividerItemDecorator dividerItemDecorator;
    /**
     * Position of the last clicked item; saved with the instance state and scrolled to when the
     * view is created.
     */
    private int lastSelectedItemIndex = 0;
    //region Listeners
    private CardListItemAdapter.DataSetChangedListener dataSetChangedListener = new CardListItemAdapter.DataSetChangedListener() {
        @Override
        public void onDataSetChanged(int newSize) {
            // The divider is refreshed before the guard, so it runs even while the fragment is
            // being removed; the empty indicator changes only while a view exists.
            displayDivider();
            if (isRemoving() || getView() == null) {
                return;
            }
            if (newSize == 0) {
                animateEmptyListIndicator();
            } else if (emptyListLayout != null) {
                emptyListLayout.setVisibility(View.GONE);
            }
        }
    };
    private CardListItemAdapter.ReorderListener reorderListener = new CardListItemAdapter.ReorderListener() {
        @Override
        public void onItemMoved(String itemId, int fromPosition, int toPosition) {
            // The single event argument is an array ordered to position, from position, id: moving
            // item "x" from 2 to 0 sends [0, 2, "x"].
            jsTriggerEvent(EVENT_ORDER_CHANGE, new Object[]{new Object[]{toPosition, fromPosition, itemId}});
        }
    };
    private CardListItemAdapter.MergeListener mergeListener = new CardListItemAdapter.MergeListener() {
        @Override
        public void onItemMerge(String itemId, String itemToMergeId) {
            // The single event argument lists itemToMergeId before itemId.
            jsTriggerEvent(EVENT_MERGE, new Object[]{new Object[]{itemToMergeId, itemId}});
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checked only once scrolling stops; with 20 items the event fires with 20 when
            // position 19 is fully visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // The last item is shown: at the bottom in normal order, at the top in reverse order.
                if (layoutManager.findLastCompletelyVisibleItemPosition() ==
                        recyclerView.getAdapter().getItemCount() - 1) {
                    jsTriggerEvent(EVENT_LIST_END_REACHED, recyclerView.getAdapter().getItemCount());
                }
            }
        }
    };
    //endregion

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_list_card;
    }

    /**
     * Returns the JS adapter, not the wrapper.
     */
    @ExposeToJs
    public ListItemAdapter getAdapter() {
        return listItemAdapter;
    }

    @ExposeToJs
    public String getHelpText() {
        return helpText;
    }

    /**
     * Before the wrapper exists a new empty list is returned.
     */
    @ExposeToJs
    public List<String> getIdsInOrder() {
        if (adapter != null) {
            return adapter.getIdsInOrder();
        }
        return new ArrayList<>();
    }

    @ExposeToJs
    public boolean getMergeEnabled() {
        return isMergeEnabled;
    }

    @ExposeToJs
    public boolean getReorderEnabled() {
        return isSortable;
    }

    @ExposeToJs
    public boolean getReverseOrder() {
        return isReverseOrder;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        // Reverse layout puts item 0 at the bottom and stack-from-end keeps items against the
        // bottom when they don't fill the list; the flag is read only here, so a later
        // setReverseOrder changes the layout only when the view is created again.
        if (isReverseOrder) {
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setReverseLayout(true);
        }

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Re-applies help text and image that were stored before the views were bound.
        setHelpText(helpText);
        setHelpImage(helpImage);

        // The wrapper is built here only if a JS adapter was set earlier; otherwise setAdapter
        // builds it.
        if (listItemAdapter != null) {
            constructListAdapter(listItemAdapter);
        }

        return view;
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Drags are ignored until attachTouchHelper has created a helper.
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scroller reused by scrollToIndex; SNAP_TO_START aligns the target item with the top edge
        // of the list.
        smoothScroller = new LinearSmoothScroller(view.getContext()) {

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // Covers a wrapper that already exists and is empty when the view is created.
        if (adapter != null && adapter.getItemCount() == 0) {
            animateEmptyListIndicator();
        }

        // A saved position replaces the in-memory one, falling back to 0 when the key is absent.
        if (savedInstanceState != null) {
            lastSelectedItemIndex = savedInstanceState.getInt(RETAINED_POSITION, 0);
        }

        // Posted so the jump runs after the current setup on the UI thread instead of during view
        // creation.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(lastSelectedItemIndex);
            }
        });
    }

    /**
     * The end is the last item, which reverse order places at the top.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void scrollToEnd() {
        if (isReverseOrder) {
            scrollToTop();
        } else {
            scrollToBottom();
        }
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void scrollToStart() {
        if (isReverseOrder) {
            scrollToBottom();
        } else {
            scrollToTop();
        }
    }

    /**
     * Before onViewCreated the scroller is null and the call does nothing; the same scroller is
     * retargeted on each call.
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void scrollToIndex(int index) {
        if (recyclerView != null && smoothScroller != null) {
            smoothScroller.setTargetPosition(index);
            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public void serializeProperties(@NonNull JSONObject serializer) throws JSONException {
        super.serializeProperties(serializer);

        // Values come from the getters, so the JS adapter itself, not the wrapper, is serialized.
        serializer.accumulate(PROPERTY_REVERSE_ORDER, getReverseOrder());
        serializer.accumulate(PROPERTY_MERGE_ENABLED, getMergeEnabled());
        serializer.accumulate(PROPERTY_REORDER_ENABLED, getReorderEnabled());
        serializer.accumulate(PROPERTY_ADAPTER, getAdapter());
        serializer.accumulate(PROPERTY_HELP_TEXT, getHelpText());
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setAdapter(ListItemAdapter adapter) {
        this.listItemAdapter = adapter;
        // Three cases: an existing wrapper swaps in the new JS adapter and keeps its listeners; a
        // view without a wrapper builds one now; with no view the adapter is only stored for
        // onCreateView.
        if (this.adapter != null) {
            this.adapter.setJsAdapter(adapter);
            displayDivider();
        } else if (getView() != null) {
            constructListAdapter(this.listItemAdapter);
        }
    }

    /**
     * Sets and displays the image shown with the help text on the empty list indicator
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setHelpImage(FilePresenter helpImage) {
        this.helpImage = helpImage;
        if (imageEmptyList != null) {
            // Stored first so onCreateView can re-apply it; a null image hides the image view.
            imageEmptyList.setVisibility(helpImage != null ? View.VISIBLE : View.GONE);
            imageEmptyList.setPresenter(helpImage);
        }
    }

    /**
     * Sets and displays the help text shown on the empty list indicator
     */
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setHelpText(String helpText) {
        this.helpText = helpText;
        if (emptyListText != null) {
            // The text is parsed as HTML, and the text view is hidden when StringUtils.isNotEmpty
            // is false for it.
            emptyListText.setText(HtmlUtil.fromHtml(helpText));
            emptyListText.setVisibility(StringUtils.isNotEmpty(helpText) ? View.VISIBLE : View.GONE);
        }
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setMergeEnabled(boolean mergeEnabled) {
        // Without a wrapper the flag is only stored and later applied in constructListAdapter.
        isMergeEnabled = mergeEnabled;
        if (adapter != null) {
            adapter.setMergeEnabled(mergeEnabled);
            attachTouchHelper();
        }
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setReorderEnabled(boolean sortable) {
        isSortable = sortable;
        if (adapter != null) {
            adapter.setReorderEnabled(sortable);
            attachTouchHelper();
        }
    }

    @ExposeToJs
    public void setReverseOrder(boolean reverseOrder) {
        // Only stores the flag: scroll direction follows it at once, the layout direction only
        // from the next onCreateView.
        isReverseOrder = reverseOrder;
    }

    @Override
    protected void addOwnEvents(@NonNull List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_ORDER_CHANGE);
        events.add(EVENT_MERGE);
        events.add(EVENT_LIST_END_REACHED);
        events.add(EVENT_ITEM_CLICKED);
        events.add(EVENT_ITEM_LONG_CLICKED);
    }

    @Override
    protected void addOwnProperties(@NonNull List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_REVERSE_ORDER);
        properties.add(PROPERTY_MERGE_ENABLED);
        properties.add(PROPERTY_REORDER_ENABLED);
        properties.add(PROPERTY_ADAPTER);
        properties.add(PROPERTY_HELP_TEXT);
    }

    private void animateEmptyListIndicator() {
        // Fades in over 1000 ms; the layout becomes visible when the animation starts, and
        // emptyListLayout must already be bound.
        Animation emptyListTextFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        emptyListTextFadeIn.setDuration(1000);
        emptyListTextFadeIn.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                emptyListLayout.setVisibility(View.VISIBLE);
            }
        });
        emptyListLayout.startAnimation(emptyListTextFadeIn);
    }

    /**
     * Wraps the JS adapter and wires every listener.
     */
    private void constructListAdapter(ListItemAdapter jsAdapter) {
        // Replaces any earlier wrapper. The flags are set before attachTouchHelper reads them, and
        // the item animator is removed so changes appear without animation.
        adapter = new CardListItemAdapter(jsAdapter, this);
        adapter.setDataSetChangedListener(dataSetChangedListener);
        adapter.setReorderListener(reorderListener);
        adapter.setMergeListener(mergeListener);
        adapter.setReorderEnabled(isSortable);
        adapter.setMergeEnabled(isMergeEnabled);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        displayDivider();
        attachTouchHelper();
        adapter.setOnItemClickListener(new OnItemClickListener<ListItem>() {
            @Override
            public void onItemClick(ListItem item) {
                // Stored so the position can be saved and restored with the view.
                lastSelectedItemIndex = adapter.getItemPosition(item);
                jsTriggerEvent(EVENT_ITEM_CLICKED, item);
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener<ListItem>() {
            @Override
            public void onItemLongClick(ListItem item) {
                jsTriggerEvent(EVENT_ITEM_LONG_CLICKED, item);
            }
        });

        if (adapter.getItemCount() == 0) {
            // Animating only when the indicator is not yet visible avoids restarting the fade; a
            // non-empty list cancels any running fade before hiding it.
            if (emptyListLayout.getVisibility() != View.VISIBLE) {
                animateEmptyListIndicator();
            }
        } else {
            emptyListLayout.clearAnimation();
            emptyListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The touch callback gets the merge and sort flags as they are at this moment, so a change of
     * either flag attaches a new one.
     */
    private void attachTouchHelper() {
        // The old helper is detached first so only one helper handles touches on the list.
        if (touchHelper != null) touchHelper.attachToRecyclerView(null);
        touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter.getItemTouchHelperAdapter(),
                isMergeEnabled, isSortable));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void displayDivider() {
        // One decorator is created and always removed before any re-add, so it is never added
        // twice; only the first item's view type decides, and an empty list shows no divider.
        if (dividerItemDecorator == null) {
            dividerItemDecorator = new DividerItemDecorator(getContext());
        }
        recyclerView.removeItemDecoration(dividerItemDecorator);
        if (adapter != null && adapter.getItemCount() > 0) {
            ListItem first = adapter.getItem(0);
            // Dividers are shown only for these item view types
            switch (first.getListViewType()) {
                case BOLD:
                case COMMON:
                case COMMON2:
                case BOLD2:
                case LIGHT:
                case LIGHTEST:
                case SEPARATOR:
                    recyclerView.addItemDecoration(dividerItemDecorator);
                    break;
                default:
                    break;
            }
        }
    }

    private void scrollToBottom() {
        if (recyclerView != null) {
            // Scrolls by the full content range, enough to reach the bottom from any offset.
            recyclerView.smoothScrollBy(0, recyclerView.computeVerticalScrollRange());
        }
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            // The negative full range is enough to reach the top from any offset.
            recyclerView.smoothScrollBy(0, -recyclerView.computeVerticalScrollRange());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is saved before delegating to the base class.
        outState.putInt(RETAINED_POSITION, lastSelectedItemIndex);

        super.onSaveInstanceState(outState);
    }
}
