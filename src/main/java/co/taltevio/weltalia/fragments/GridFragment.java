/*
 * Shows the items of the script's PresenterItemAdapters in a three-column grid where section
 * headers span a full row. Selection is handled by a MultiselectAdapter that is shared with the
 * GridCardAdapter. Both adapters are created with each view and dropped when it is destroyed;
 * until then the setters only store their values and push them while a view exists. Item taps,
 * multiselect actions and the selected items reach the script as events. Stopping the card or
 * pressing back ends multiselect.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.GridCardAdapter;
import co.taltevio.weltalia.feature.multiselect.MultiselectAdapter;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.models.CardAction;
import co.taltevio.weltalia.models.PresenterItem;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the items of several presenter adapters, a header row per section. A long tap starts
 * multiselect with the card's multiselect actions in a toolbar.
 */
@CustomWrap(inherit = true)
public class GridFragment extends BaseFragment {

    public static final String EVENT_ITEM_CLICKED = "itemClicked";
    public static final String PROPERTY_ADAPTERS = "adapters";
    public static final String PROPERTY_MULTISELECT_ACTIONS = "multiselectActions";
    private static final int SPAN_COUNT = 3;

    private List<PresenterItemAdapter> adapters = new ArrayList<>();
    private List<CardAction> multiselectActions = new ArrayList<>();
    private GridCardAdapter gridAdapter;
    private MultiselectAdapter<PresenterItem> multiselectAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Built before the grid adapter, which needs it to track selection; it starts with the
        // current multiselect actions.
        multiselectAdapter = new MultiselectAdapter<>(getActivity(), multiselectActions);
        gridAdapter = new GridCardAdapter(adapters, multiselectAdapter, new OnItemClickListener<PresenterItem>() {
            @Override
            public void onItemClick(PresenterItem item) {
                // Passes the tapped PresenterItem to the script.
                jsTriggerEvent(EVENT_ITEM_CLICKED, item);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take all 3 columns and other items one; e.g. a section of 4 items
                // fills a header row, one full row and one cell.
                return gridAdapter.getItemViewType(position) == R.layout.grid_header ? SPAN_COUNT : 1;
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.grid_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gridAdapter);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Selection does not survive the card being stopped.
        if (multiselectAdapter != null) multiselectAdapter.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the setters and getSelectedItems know no view is shown.
        gridAdapter = null;
        multiselectAdapter = null;
    }

    /**
     * An active multiselect is closed instead of leaving the card.
     */
    @Override
    public void onBackPressed() {
        if (multiselectAdapter != null && multiselectAdapter.isMultiselectModeActive()) {
            multiselectAdapter.reset();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A tapped multiselect action reaches the script as the event named by the action's id, with
     * the selected items; the card's own actions are handled as on any card.
     */
    @Override
    public void onEvent(Events.CardActionTriggered event) {
        // Decided by List.contains, i.e. by CardAction equality; e.g. an action with id "delete"
        // fires the event "delete" with the current selection.
        if (multiselectActions.contains(event.action)) {
            jsTriggerEvent(event.action.getId(), getSelectedItems());
        } else {
            super.onEvent(event);
        }
    }

    @ExposeToJs
    public List<PresenterItemAdapter> getAdapters() {
        return adapters;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setAdapters(List<PresenterItemAdapter> adapters) {
        // Null becomes an empty list; the given list is kept and handed to the grid adapter when
        // one exists.
        this.adapters = adapters != null ? adapters : new ArrayList<PresenterItemAdapter>();
        if (gridAdapter != null) {
            gridAdapter.setAdapters(this.adapters);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @ExposeToJs
    public List<CardAction> getMultiselectActions() {
        return multiselectActions;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setMultiselectActions(List actions) {
        // Converts the script's values to CardActions through the base class.
        this.multiselectActions = toCardActions(actions);
        // Pushed to the live multiselect adapter; otherwise it is used when the next view is
        // created.
        if (multiselectAdapter != null) multiselectAdapter.setMultiselectActions(multiselectActions);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public List<PresenterItem> getSelectedItems() {
        // Without a view there is no selection, so the result is an empty list.
        return gridAdapter != null ? gridAdapter.getSelectedItems() : new ArrayList<PresenterItem>();
    }

    @Override
    protected void addOwnEvents(List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_ITEM_CLICKED);
    }

    @Override
    protected void addOwnProperties(List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_ADAPTERS);
        properties.add(PROPERTY_MULTISELECT_ACTIONS);
    }
}
