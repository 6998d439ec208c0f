/*
 * Adds one always-shown toolbar menu item per CardAction, in list order, each drawn by its own
 * action view. createActionView builds a PresenterImageView for actions with an icon and otherwise
 * inflates a text title; a tap on either posts a sticky CardActionTriggered on the default
 * EventBus, so subscribers that register later still receive the last tap.
 */
package co.taltevio.weltalia.custom.views;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.models.CardAction;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Puts card actions into a toolbar's menu: item i (always shown) is action i, drawn by its action
 * view (the icon, or else the title). A tap posts {@link Events.CardActionTriggered} (sticky).
 */
public class ToolbarMenuInflater {

    private final Toolbar toolbar;

    public ToolbarMenuInflater(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void inflateToolbarMenu(List<CardAction> actions) {
        // Items are appended to whatever the menu already holds, so calling this twice adds the
        // actions twice.
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < actions.size(); i++) {
            final CardAction action = actions.get(i);
            // All items share Menu.NONE as id and order; each action is told apart only by the
            // listener on its action view.
            MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, action.getTitle());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            View actionView = createActionView(action);
            // The final action is captured so each view posts its own action.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().postSticky(new Events.CardActionTriggered(action));
                }
            });
            item.setActionView(actionView);
        }
    }

    private View createActionView(CardAction action) {
        int size = toolbar.getResources().getDimensionPixelSize(R.dimen.toolbar_action_size);
        if (action.getIcon() != null) {
            PresenterImageView iconView = new PresenterImageView(toolbar.getContext());
            iconView.setLayoutParams(new Toolbar.LayoutParams(size, size));
            // Set before the presenter, while no presenter is shown, so the first load already
            // uses the toolbar glyph size; set afterwards it would start a second load for font
            // icons.
            iconView.setFontSize(toolbar.getResources().getDimensionPixelSize(R.dimen.toolbar_action_font_size));
            // Changes the font style on the action's own icon presenter before it is loaded.
            action.getIcon().setFontStyle(FontStyle.TOOLBAR);
            iconView.setPresenter(action.getIcon());
            // Icon-only items keep their title as the accessibility description.
            iconView.setContentDescription(action.getTitle());
            return iconView;
        }
        // Drawn like the header's entries: padded, in the toolbar's colour.
        TextView titleView = (TextView) LayoutInflater.from(toolbar.getContext())
                .inflate(R.layout.item_header, toolbar, false);
        titleView.setText(action.getTitle());
        // Keeps a text item at least as tall as an icon item.
        titleView.setMinHeight(size);
        return titleView;
    }
}
