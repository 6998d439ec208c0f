/*
 * Shows a list of card fragments, set by the script, in a ViewPager through a FragmentPagerAdapter
 * built in onCreateView, and binds a TabLayout to that pager. The selected tab lives both in
 * selectedIndex and on the pager. setSelectedIndex writes both, a page change writes the field and
 * sends tabChanged to the script, and a rebuilt view starts at the stored index. The adapter and
 * pager exist only between onCreateView and onDestroyView, so setters called outside that span
 * only update the fields.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several cards as tabs; each tab is labelled with its card's title.
 */
@CustomWrap(inherit = true)
public class TabbedFragment extends BaseFragment {

    public static final String EVENT_TAB_CHANGED = "tabChanged";
    public static final String PROPERTY_CARDS = "cards";
    public static final String PROPERTY_SELECTED_INDEX = "selectedIndex";

    /**
     * setCards always stores a private copy here, while getCards returns this list itself.
     */
    private List<BaseFragment> cards = new ArrayList<>();
    /**
     * Volatile so reads through getSelectedIndex, which is not marked to run on the UI thread, see
     * the latest write from the UI thread.
     */
    private volatile int selectedIndex;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_tabbed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        viewPager = view.findViewById(R.id.tabs_pager);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return cards.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids come from object identity, so a card that moves to another position keeps
                // its id and FragmentPagerAdapter can find its existing fragment again.
                return System.identityHashCode(cards.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // After setCards, this reports a card's new index, or POSITION_NONE for a card no
                // longer in the list. notifyDataSetChanged then moves or drops pages instead of
                // keeping stale ones.
                int index = cards.indexOf(object);
                return index >= 0 ? index : POSITION_NONE;
            }

            @Override
            public int getCount() {
                return cards.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return cards.get(position).getTitle();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // false skips the scroll animation when the view is rebuilt at the stored tab.
        viewPager.setCurrentItem(selectedIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The field is updated before the script is notified, so a handler that reads
                // selectedIndex sees the new tab. A setCurrentItem from setSelectedIndex that
                // changes the page also arrives here.
                selectedIndex = position;
                jsTriggerEvent(EVENT_TAB_CHANGED, position);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs_layout)).setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so the setters stop touching a destroyed pager; the next onCreateView builds new
        // ones.
        viewPager = null;
        pagerAdapter = null;
    }

    @ExposeToJs
    public List<BaseFragment> getCards() {
        return cards;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setCards(List<BaseFragment> cards) {
        // Copying means later edits to the caller's list are not seen by the adapter without a new
        // setCards call. A null list gives zero tabs.
        this.cards = cards != null ? new ArrayList<>(cards) : new ArrayList<BaseFragment>();
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    @ExposeToJs
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The field is set even with no pager, so the index takes effect once the view is created.
        if (viewPager != null) viewPager.setCurrentItem(index);
    }

    @Override
    protected void addOwnEvents(List<String> events) {
        super.addOwnEvents(events);
        events.add(EVENT_TAB_CHANGED);
    }

    @Override
    protected void addOwnProperties(List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_CARDS);
        properties.add(PROPERTY_SELECTED_INDEX);
    }
}
