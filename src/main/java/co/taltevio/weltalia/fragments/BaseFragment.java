/*
 * Base of script-driven cards. It places a subclass layout inside a shared card frame with
 * optional header and footer fields, and colours the frame by theme. While resumed, it puts its
 * title and actions on the activity toolbar and receives taps on those actions. The script-facing
 * properties live in volatile fields and are read again whenever they are applied. Events go to
 * the script's eventHandler on the JS thread, and the destroyHandler runs on the JS destroy thread
 * from onDestroy. getJs* and serializeProperties describe the card, and subclasses extend these
 * through the addOwn* hooks.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.custom.views.ToolbarMenuInflater;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.helpers.Events;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.GalleryParentProvider;
import co.taltevio.weltalia.interfaces.ToolbarProvider;
import co.taltevio.weltalia.interfaces.js.DestroyHandler;
import co.taltevio.weltalia.interfaces.js.EventHandler;
import co.taltevio.weltalia.models.CardAction;

import com.google.gson.Gson;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

import timber.log.Timber;

/**
 * Base of every card. The card body (getLayoutResourceId) sits between a header and a footer
 * field. Events reach the script's eventHandler on the JS thread.
 */
@CustomWrap
public abstract class BaseFragment extends DialogFragment {

    /**
     * These names are both the property list from addOwnProperties and keys in
     * serializeProperties.
     */
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_CARD_THEME = "cardTheme";
    public static final String PROPERTY_ACTIONS = "actions";
    public static final String PROPERTY_HEADER = "header";
    public static final String PROPERTY_FOOTER = "footer";
    public static final String PROPERTY_EVENT_HANDLER = "eventHandler";
    public static final String PROPERTY_DESTROY_HANDLER = "destroyHandler";
    /**
     * Compared ignoring case in applyTheme. Any other value, including null, gives the normal
     * background.
     */
    public static final String THEME_INVERTED = "inverted";

    @BindView(R.id.card_header)
    ViewGroup headerContainer;
    @BindView(R.id.card_footer)
    ViewGroup footerContainer;

    /**
     * volatile, because these values are read inside runnables on the JS thread and written
     * through the setters.
     */
    protected volatile EventHandler eventHandler;
    private volatile DestroyHandler destroyHandler;
    private volatile String title;
    private volatile String cardTheme;
    /**
     * Never null: it starts empty, and setActions replaces it with a new list, even for null
     * input.
     */
    private volatile List<CardAction> actions = new ArrayList<>();
    private Field header;
    private Field footer;
    private boolean asDialog;
    private Unbinder unbinder;

    protected abstract int getLayoutResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base, container, false);
        // The subclass layout goes into card_content before binding, so the fields bound next come
        // from the finished tree.
        inflater.inflate(getLayoutResourceId(), (ViewGroup) root.findViewById(R.id.card_content), true);
        unbinder = ButterKnife.bind(this, root);
        // A header or footer set before the view existed is shown here. Later setters show theirs
        // at once.
        showField(headerContainer, header);
        showField(footerContainer, footer);
        applyTheme(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyToolbar();
        // Subscribed only while resumed, so only the card in front receives action taps.
        Events.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Events.unsubscribe(this);
    }

    /**
     * A tap on one of this card's toolbar actions reaches the script as the event named by the action's id.
     */
    public void onEvent(Events.CardActionTriggered event) {
        // contains skips taps on actions that belong to other cards. The action id becomes the
        // event name, and the action is the single parameter.
        if (actions.contains(event.action)) jsTriggerEvent(event.action.getId(), event.action);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field views are detached so that the next onCreateView can add them to new
        // containers.
        if (headerContainer != null) headerContainer.removeAllViews();
        if (footerContainer != null) footerContainer.removeAllViews();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Copied into a final local so the runnable uses the handler that was set at destroy time.
        final DestroyHandler handler = destroyHandler;
        if (handler != null) {
            JsHelper.runOnJsDestroyThread(new JsRunnable() {
                @Override
                public void runInContext(Context cx) {
                    handler.onDestroy();
                }
            });
        }
    }

    /**
     * Leaves the card: a dialog is dismissed, a child card asks its parent, a top card pops one entry.
     */
    public void onBackPressed() {
        if (getShowsDialog() && getDialog() != null) {
            // Dismissing with state loss avoids an exception when the state has already been
            // saved.
            dismissAllowingStateLoss();
        } else if (getParentFragment() instanceof BaseFragment) {
            ((BaseFragment) getParentFragment()).onBackPressed();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).navigateBack(1);
        }
    }

    /**
     * Only applyToolbar reads this: true keeps the card off the toolbar even when it is not shown
     * as a dialog.
     */
    public void showAsDialog(boolean asDialog) {
        this.asDialog = asDialog;
    }

    /**
     * Delivers the event to the script's handler on the JS thread; callable from any thread.
     */
    protected void jsTriggerEvent(final String eventName, final Object... params) {
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                // eventHandler is read when the runnable runs, not when it is queued. If it is
                // null, the event is dropped with a warning.
                if (eventHandler != null) {
                    eventHandler.onEvent(eventName, params);
                } else {
                    Timber.w("Card event [%s] not dispatched!", eventName);
                }
            }
        });
    }

    public void triggerEvent(String name, Object[] inputs) {
        // Null inputs become an empty array, so the handler always receives an array.
        jsTriggerEvent(name, inputs != null ? inputs : new Object[0]);
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public DestroyHandler getDestroyHandler() {
        return destroyHandler;
    }

    public void setDestroyHandler(DestroyHandler destroyHandler) {
        this.destroyHandler = destroyHandler;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // If the card is not resumed, onResume applies the title later.
        if (isResumed()) applyToolbar();
    }

    public String getCardTheme() {
        return cardTheme;
    }

    public void setCardTheme(String cardTheme) {
        this.cardTheme = cardTheme;
        // Without a view, the theme is applied by the next onCreateView.
        if (getView() != null) applyTheme(getView());
    }

    public List<CardAction> getActions() {
        return actions;
    }

    /**
     * Takes CardActions as they are and turns plain script objects ({id, title}) into CardActions.
     */
    public void setActions(List list) {
        // The list is replaced, never changed in place, so a caller holding the old list is not
        // affected.
        this.actions = toCardActions(list);
        if (isResumed()) applyToolbar();
    }

    /**
     * Returns a new list and never null. Items that are neither a CardAction nor a Map are
     * skipped.
     */
    public static List<CardAction> toCardActions(List list) {
        List<CardAction> converted = new ArrayList<>();
        if (list != null) {
            Gson gson = new Gson();
            for (Object item : list) {
                if (item instanceof CardAction) {
                    converted.add((CardAction) item);
                } else if (item instanceof Map) {
                    Map<String, String> values = new HashMap<>();
                    for (Object key : ((Map) item).keySet()) {
                        // Keys go through String.valueOf, and each value becomes a string with ""
                        // as the fallback.
                        values.put(String.valueOf(key), ConversionUtils.jsObjectToString(((Map) item).get(key), ""));
                    }
                    // Round-tripping through JSON lets Gson match the map keys to CardAction
                    // fields. For example, {id: "save", title: "Save"} becomes a CardAction with
                    // those two values.
                    converted.add(gson.fromJson(gson.toJson(values), CardAction.class));
                }
            }
        }
        return converted;
    }

    public Field getHeader() {
        return header;
    }

    public void setHeader(Field header) {
        this.header = header;
        showField(headerContainer, header);
    }

    public Field getFooter() {
        return footer;
    }

    public void setFooter(Field footer) {
        this.footer = footer;
        showField(footerContainer, footer);
    }

    /**
     * Each call builds a fresh list. A subclass that overrides an addOwn* hook without calling
     * super drops the base entries.
     */
    public List getJsEvents() {
        List<String> events = new ArrayList<>();
        addOwnEvents(events);
        return events;
    }

    public List getJsProperties() {
        List<String> properties = new ArrayList<>();
        addOwnProperties(properties);
        return properties;
    }

    public List getJsInterfaces() {
        List<String> interfaces = new ArrayList<>();
        addOwnInterfaces(interfaces);
        return interfaces;
    }

    protected void addOwnEvents(@NonNull List<String> events) {
    }

    protected void addOwnProperties(@NonNull List<String> properties) {
        properties.add(PROPERTY_TITLE);
        properties.add(PROPERTY_CARD_THEME);
        properties.add(PROPERTY_ACTIONS);
        properties.add(PROPERTY_HEADER);
        properties.add(PROPERTY_FOOTER);
        properties.add(PROPERTY_EVENT_HANDLER);
        properties.add(PROPERTY_DESTROY_HANDLER);
    }

    protected void addOwnInterfaces(@NonNull List<String> interfaces) {
    }

    /**
     * Only title, theme and actions are written. Header, footer and the handlers are not.
     */
    public void serializeProperties(@NonNull JSONObject json) throws JSONException {
        json.accumulate(PROPERTY_TITLE, title);
        json.accumulate(PROPERTY_CARD_THEME, cardTheme);
        json.accumulate(PROPERTY_ACTIONS, actions);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            serializeProperties(json);
        } catch (JSONException e) {
            Timber.e(e);
        }
        // The result is the class name followed directly by the JSON, for example
        // {"title":"Hi",...}. A JSON error is logged, and the rest is still returned.
        return getClass().getSimpleName() + json.toString();
    }

    /**
     * Gallery pages talk to the parent fragment's gallery, or to the hosting activity.
     */
    protected GalleryParent findGalleryParent() {
        // The parent fragment wins over the activity. Throws when neither is a gallery host, so
        // subclasses that call this from onCreate fail early.
        if (getParentFragment() instanceof GalleryParentProvider) {
            return ((GalleryParentProvider) getParentFragment()).provideGalleryParent();
        }
        if (getActivity() instanceof GalleryParent) return (GalleryParent) getActivity();
        throw new IllegalStateException(getClass().getSimpleName() + " is not hosted by a GalleryParent.");
    }

    /**
     * Only the card shown in the activity's container drives the toolbar.
     */
    private void applyToolbar() {
        // Child cards, dialogs and activities without a toolbar leave the toolbar as it is.
        if (getParentFragment() != null || getShowsDialog() || asDialog
                || !(getActivity() instanceof ToolbarProvider)) {
            return;
        }
        Toolbar toolbar = ((ToolbarProvider) getActivity()).getToolbar();
        if (toolbar == null) return;
        if (title != null) toolbar.setTitle(title);
        // A null title keeps the previous title, but the menu is always cleared, so a card without
        // actions removes the previous card's items.
        toolbar.getMenu().clear();
        if (!actions.isEmpty()) new ToolbarMenuInflater(toolbar).inflateToolbarMenu(actions);
    }

    private void applyTheme(View root) {
        boolean inverted = THEME_INVERTED.equalsIgnoreCase(cardTheme);
        root.setBackgroundColor(ContextCompat.getColor(root.getContext(),
                inverted ? R.color.card_background_inverted : R.color.card_background));
    }

    private void showField(ViewGroup container, Field field) {
        // The container is null before binding or after unbind. The field stays stored, and
        // onCreateView shows it.
        if (container == null) return;
        container.removeAllViews();
        container.setVisibility(field != null ? View.VISIBLE : View.GONE);
        if (field != null) {
            // The view may still sit in an old container. It is detached first because addView
            // throws for a child that already has a parent.
            View view = field.createView();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
            container.addView(view);
        }
    }
}
