/*
 * Lists the script's home actions in a vertical RecyclerView and reports a tap both on the
 * EventBus and to the script. The actions may be set before or after the view exists. showActions
 * builds a fresh HomeActionAdapter on each call and does nothing while there is no list.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.HomeActionAdapter;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.models.CardAction;

import de.greenrobot.event.EventBus;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

/**
 * Start card: a list of home actions with the app logo below. A tap tells the script which
 * action was chosen.
 */
@CustomWrap(inherit = true)
public class HomeFragment extends BaseFragment {

    public static final String EVENT_HOME_ACTION = "homeAction";
    public static final String PROPERTY_HOME_ACTIONS = "homeActions";

    private List<CardAction> homeActions = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so that setHomeActions can rebuild the list once the view exists.
        recyclerView = view.findViewById(R.id.home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        showActions();
        return view;
    }

    @ExposeToJs
    public List<CardAction> getHomeActions() {
        return homeActions;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setHomeActions(List homeActions) {
        // Converts the script's values through the base class, then shows them if the view exists.
        this.homeActions = toCardActions(homeActions);
        showActions();
    }

    @Override
    protected void addOwnEvents(List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_HOME_ACTION);
    }

    @Override
    protected void addOwnProperties(List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_HOME_ACTIONS);
    }

    private void showActions() {
        // Before onCreateView the actions are only stored; onCreateView then shows them.
        if (recyclerView == null) return;
        HomeActionAdapter adapter = new HomeActionAdapter(getContext(), homeActions);
        adapter.setHomeActionListener(new HomeActionAdapter.HomeActionListener() {
            @Override
            public void onHomeActionSelected(CardAction homeAction) {
                // A sticky post, so an EventBus subscriber that registers later still receives the
                // last chosen action.
                EventBus.getDefault().postSticky(new Events.CardActionTriggered(homeAction));
                // The script also receives the chosen action as homeAction.
                jsTriggerEvent(EVENT_HOME_ACTION, homeAction);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
