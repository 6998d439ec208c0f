/*
 * Shows a list of CardAction rows followed by one footer row with the app logo. Positions 0 to
 * size-1 map straight to homeActions, and the position equal to size is the footer, so three
 * actions give four rows with the footer at position 3. Taps on action rows go to a
 * HomeActionListener, if one has been set.
 */
package co.taltevio.weltalia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.helpers.ResourceHelper;
import co.taltevio.weltalia.models.CardAction;

import java.util.List;

import timber.log.Timber;

public class HomeActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Number of extra rows after the actions; getItemCount adds it, while getItemViewType assumes
     * a single footer at the end.
     */
    private static final int FOOTER_SIZE = 1;

    private final Context context;
    private final List<CardAction> homeActions;

    private HomeActionListener listener;

    public HomeActionAdapter(Context context, List<CardAction> homeActions) {
        this.context = context;
        this.homeActions = homeActions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any view type other than TYPE_FOOTER builds an action row.
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_action, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last action is the footer.
        return position == homeActions.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder)holder);
        } else if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder)holder, position);
        } else {
            Timber.e("There was an error in BindViewHolder of HomeActionAdapter. Unknown holder type!");
        }
    }

    private void bindFooterViewHolder(FooterViewHolder holder) {
        // Looks the logo drawable up by name; a result of 0 is taken to mean no such drawable, and
        // the footer image is hidden instead.
        int iconResourceId = ResourceHelper.getResourceId("ic_app_logo", "drawable");

        if (iconResourceId != 0) {
            holder.footerView.setImageResource(iconResourceId);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }

    }

    private void bindItemViewHolder(ItemViewHolder holder, int position) {
        final CardAction homeAction = homeActions.get(position);
        // Each bind hands this adapter to the action.
        homeAction.setAdapter(this);

        holder.actionTitle.setText(homeAction.getTitle());

        // The icon's font style is set to HOME_ACTION before it is presented; without an icon the
        // view is hidden, and visibility is set in both branches so a reused row never keeps an
        // older state.
        if (homeAction.getIcon() != null) {
            homeAction.getIcon().setFontStyle(FontStyle.HOME_ACTION);
            holder.actionIconView.setVisibility(View.VISIBLE);
            holder.actionIconView.setPresenter(homeAction.getIcon());
        } else {
            holder.actionIconView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still applies; with
                // none set, taps do nothing.
                if (listener != null) {
                    listener.onHomeActionSelected(homeAction);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Action count plus the footer; an empty action list still gives one row, the footer.
        return homeActions.size() + FOOTER_SIZE;
    }

    public void setHomeActionListener(HomeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the CardAction of a tapped action row.
     */
    public interface HomeActionListener {
        void onHomeActionSelected(CardAction homeAction);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_action_icon_layout) PresenterImageView actionIconView;
        @BindView(R.id.home_action_title) TextView actionTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * This id comes from com.weltalia.man.R, not the app's own R, and its binding uses the
         * same class.
         */
        @BindView(com.weltalia.man.R.id.footerView) PresenterImageView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
