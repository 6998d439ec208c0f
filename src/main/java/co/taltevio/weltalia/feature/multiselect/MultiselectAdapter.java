package co.taltevio.weltalia.feature.multiselect;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.ToolbarMenuInflater;
import co.taltevio.weltalia.models.CardAction;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiselectAdapter is responsible for modifying toolbar.
 * It overrides default toolbar with custom toolbar with actions for selected items.
 *
 * @param <T> any object extending {@link MultiselectItem}
 */
public class MultiselectAdapter<T extends MultiselectItem> {

    /**
     * Fixed menu id for the "Select all" entry, which is added after the inflated actions.
     */
    private final static int ID_SELECT_ALL = 66;

    /**
     * True while the toolbar is attached. This differs from isMultiselectModeActive, which reports
     * a non-empty selection. itemsSelected can fill the selection without setting this flag.
     */
    private boolean multiselectModeActive = false;

    private Activity activity;
    private ViewGroup decorView;
    private WindowInsetsCompat windowInsets;

    private Toolbar toolbar;
    private ToolbarMenuInflater toolbarMenuInflater;

    private ResetListener onResetListener;
    private OnSelectAllListener onSelectAllListener;

    private List<T> selectedItems = new ArrayList<>();
    private List<CardAction> multiselectActions;

    public MultiselectAdapter(Activity activity, List<CardAction> actions) {
        this.activity = activity;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        multiselectActions = actions;

        // Store window insets, used as the toolbar top margin
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                windowInsets = insets;
                // Hands children only the top inset and drops left, right and bottom.
                return insets.replaceSystemWindowInsets(0, insets.getSystemWindowInsetTop(), 0, 0);
            }
        });

        // Request window insets so the listener gets called
        ViewCompat.requestApplyInsets(decorView);
    }

    /**
     * @return currently available multiselect toolbar actions
     */
    public List<CardAction> getMultiselectActions() {
        return multiselectActions;
    }

    /**
     * @return currently selected items
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }

    /**
     * @param item The item to check
     * @return true if {@link T} is selected, false otherwise
     */
    public boolean isItemSelected(T item) {
        return selectedItems.contains(item);
    }

    /**
     * @return true if items are selected, false otherwise
     */
    public boolean isMultiselectModeActive() {
        return !selectedItems.isEmpty();
    }

    /**
     * Adds/Removes (if activated, deactivates multiselect mode)
     * item to the list with selected items and updates the toolbar.
     */
    public void itemSelected(T item) {
        // Toggles the item. Membership goes through equals, so equal items count as the same
        // selection.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }

        // if updated selected items list is empty, quit multiselect mode
        if (getSelectedItems().isEmpty()) {
            finishMultiselectionMode();
        } else if (!multiselectModeActive) {
            startMultiselectionMode();
        } else {
            selectionChanged();
        }
    }

    /**
     * Reselect items (recycler view recreated, previous selection applied) and updated the toolbar.
     */
    public void itemsSelected(List<T> items) {
        // The toolbar must already exist, because selectionChanged uses it without a null check.
        // This method neither starts nor finishes the mode, even for an empty list.
        selectedItems.clear();
        selectedItems.addAll(items);
        selectionChanged();
    }

    /**
     * Force multiselect mode to quit.
     */
    public void reset() {
        finishMultiselectionMode();
        if (onResetListener != null) {
            onResetListener.onReset();
        }
    }

    /**
     * Replaces current toolbar actions if toolbar is not null
     *
     * @param actions new list of {@link CardAction}
     */
    public void setMultiselectActions(final List<CardAction> actions) {
        // A null list becomes empty, so a rebuilt toolbar then shows only "Select all".
        multiselectActions = actions == null ? new ArrayList<CardAction>() : actions;

        if (toolbar != null) {
            // The toolbar is removed and rebuilt rather than edited in place.
            // startMultiselectionMode attaches a new one and re-inflates the menu.
            decorView.removeView(toolbar);
            startMultiselectionMode();
        }
    }

    public void setOnResetListener(ResetListener onResetListener) {
        this.onResetListener = onResetListener;
    }

    /**
     * Select all items listener. Called when "Select all" item is clicked from toolbar menu.
     * @param onSelectAllListener listener to invoke when "Select all" list action is clicked
     */
    public void setOnSelectAllListener(OnSelectAllListener onSelectAllListener) {
        this.onSelectAllListener = onSelectAllListener;
    }

    /**
     * Adds Select all item to toolbar menu.
     */
    private void addSelectAllAction() {
        toolbar.getMenu().add(Menu.NONE, ID_SELECT_ALL, 0, R.string.multiselect_select_all)
               .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                   @Override
                   public boolean onMenuItemClick(MenuItem item) {
                       // Returning false when no listener is set leaves the click unhandled.
                       if (onSelectAllListener != null) {
                           onSelectAllListener.onSelectAll();
                           return true;
                       }

                       return false;
                   }
               });
    }

    /**
     * Constructs toolbar.
     *
     * @return toolbar
     */
    private Toolbar constructToolbar() {
        Toolbar toolbarView = (Toolbar) LayoutInflater.from(activity).inflate(R.layout.toolbar, null);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin equals the status bar inset, so the toolbar added to the decor view sits
        // below the status bar.
        params.topMargin = windowInsets != null ? windowInsets.getSystemWindowInsetTop() : 0;

        toolbarView.setLayoutParams(params);
        toolbarView.setNavigationIcon(R.drawable.ic_close);
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        return toolbarView;
    }

    /**
     * Items selected represent filter for available actions for multiselect mode.
     * Every item can have different actions, intersection of actions for every selected item is
     * used to enable appropriate actions.
     *
     * @param selectedItems Selected items
     * @param actions Available actions
     */
    private void enableFilteredCardActions(final List<T> selectedItems, final List<CardAction> actions) {
        List<CardAction> enabledActions = filterCardActions(selectedItems, actions);
        Menu menu = toolbar.getMenu();
        // Assumes menu item i belongs to action i, in the same order, and has an action view.
        // "Select all" is added after the actions, so its index is never reached.
        for (int i = 0; i < multiselectActions.size(); i++) {
            CardAction multiselectAction = actions.get(i);
            View actionView = menu.getItem(i).getActionView();

            if (enabledActions.contains(multiselectAction)) {
                actionView.setEnabled(true);
                actionView.setAlpha(1f);
            } else {
                actionView.setEnabled(false);
                // Disabled actions stay visible but dimmed to half opacity.
                actionView.setAlpha(0.5f);
            }
        }
    }

    /**
     * Intersection of actions for every selected item is performed,  action is enabled only if
     * it is present in every selected item actions. Items without an actions list don't restrict.
     *
     * @param selectedItems Selected items
     * @param multiselectActions Available actions
     * @return filter list of {@link CardAction}
     */
    private List<CardAction> filterCardActions(final List<T> selectedItems,
                                               final List<CardAction> multiselectActions) {
        // Example: with actions A and B, an item allowing only [A] and an item with a null list,
        // only A is enabled. With no selected items, every action stays enabled.
        List<CardAction> intersection = new ArrayList<>();
        for (CardAction action : multiselectActions) {
            boolean enabled = true;
            for (T item : selectedItems) {
                List<String> actions = item.getMultiselectActions();
                if (actions != null) {
                    enabled &= actions.contains(action.getId());
                }
            }

            if (enabled) {
                intersection.add(action);
            }
        }

        return intersection;
    }

    /**
     * Removes toolbar from the decor view and clears the selection.
     */
    private void finishMultiselectionMode() {
        decorView.removeView(toolbar);

        // Drops all state so the next selection builds a fresh toolbar and menu.
        selectedItems.clear();
        toolbar = null;
        toolbarMenuInflater = null;
        multiselectModeActive = false;
    }

    /**
     * Inflates toolbar menu with multiselect actions.
     */
    private void inflateToolbarMenu() {
        toolbarMenuInflater = new ToolbarMenuInflater(toolbar);
        toolbar.getMenu()
               .clear();

        toolbarMenuInflater.inflateToolbarMenu(multiselectActions);
    }

    /**
     * Selection changed, update the UI.
     */
    private void selectionChanged() {
        // The selection size both chooses the plural form and fills the format argument.
        String title = activity.getResources()
                               .getQuantityString(R.plurals.title_multiselect, selectedItems.size(), selectedItems.size());
        toolbar.setTitle(title);
        enableFilteredCardActions(selectedItems, multiselectActions);
    }

    /**
     * Selecting multiple items started, update the UI.
     */
    private void startMultiselectionMode() {
        // Order matters. The toolbar must be attached and its menu inflated before "Select all" is
        // appended and selectionChanged indexes menu items by action position.
        multiselectModeActive = true;
        toolbar = constructToolbar();
        decorView.addView(toolbar);
        inflateToolbarMenu();
        addSelectAllAction();
        selectionChanged();
    }

    /**
     * A {@link MultiselectAdapter.ResetListener} is used to get notified when reset(); method is invoked.
     * As a result of this call, multiselection mode is closed.
     */
    public interface ResetListener {
        /**
         * onReset is invoked when MultiselectAdapter reset method is invoked.
         */
        void onReset();
    }

    public interface OnSelectAllListener {
        /**
         * Invoked when "Select all" list action is clicked from toolbar menu.
         */
        void onSelectAll();
    }
}
