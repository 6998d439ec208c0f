/*
 * Stacks a list of card fragments from the script in one vertical LinearLayout. Each card gets its
 * own FrameLayout with a generated id, which serves as the container for a child fragment
 * transaction. The cards list and frameIds stay index-aligned, so frameIds[i] hosts cards[i].
 * Frames are built only while cardsLayout exists, so setCards may run before or after the view is
 * created.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import co.taltevio.weltalia.R;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks several cards vertically on one screen, e.g. a form above a list; they share the
 * height equally.
 */
@CustomWrap(inherit = true)
public class ContainerCardFragment extends BaseFragment {

    public static final String PROPERTY_CARDS = "cards";

    private List<BaseFragment> cards = new ArrayList<>();
    /**
     * Ids of the frames holding cards already added as children; they are kept across view
     * recreation so the child fragments find their containers again.
     */
    private final List<Integer> frameIds = new ArrayList<>();
    private LinearLayout cardsLayout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_container_card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        cardsLayout = view.findViewById(R.id.container_cards);
        // Recreates the frames with the same ids, so existing children re-enter their old
        // containers.
        for (int id : frameIds) addFrame(id);
        // Cards set while no view existed have no frame yet; e.g. 3 cards and 0 ids means all
        // three are attached from index 0.
        if (frameIds.size() < cards.size()) attachCards(frameIds.size());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cardsLayout = null;
    }

    @ExposeToJs
    public List<BaseFragment> getCards() {
        return cards;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setCards(List<BaseFragment> cards) {
        if (isAdded() && !frameIds.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Removes only the cards that were attached, which are the first frameIds.size()
            // entries of the old list.
            for (int i = 0; i < frameIds.size(); i++) transaction.remove(this.cards.get(i));
            transaction.commitAllowingStateLoss();
        }
        frameIds.clear();
        if (cardsLayout != null) cardsLayout.removeAllViews();
        // Copies the given list; null becomes an empty list.
        this.cards = cards != null ? new ArrayList<>(cards) : new ArrayList<BaseFragment>();
        if (cardsLayout != null) attachCards(0);
    }

    @Override
    protected void addOwnProperties(List<String> properties) {
        super.addOwnProperties(properties);
        properties.add(PROPERTY_CARDS);
    }

    private void attachCards(int from) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = from; i < cards.size(); i++) {
            int id = View.generateViewId();
            frameIds.add(id);
            addFrame(id);
            transaction.add(id, cards.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    private void addFrame(int id) {
        FrameLayout frame = new FrameLayout(cardsLayout.getContext());
        frame.setId(id);
        // Height 0 with weight 1 shares the height equally, e.g. three cards get a third each.
        cardsLayout.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }
}
