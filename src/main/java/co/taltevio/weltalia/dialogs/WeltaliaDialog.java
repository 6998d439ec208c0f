/*
 * Builds a dialog with an optional title, a content view from a Field and a row or column of
 * action buttons, and reports how it closed to a script callback. The setters, show and dismiss
 * are exposed to scripts and run on the UI thread. Each setter stores its value and redraws at
 * once if the views are already bound, while onCreateView draws whatever was stored earlier.
 * Pressing an action sends its id as success; any other close, such as back, a tap outside or a
 * plain dismiss call, sends a failure carrying "cancel" from onDismiss.
 */
package co.taltevio.weltalia.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.BaseDialogFragment;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.models.CardAction;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@CustomWrap
@SuppressLint("ValidFragment")
public class WeltaliaDialog extends BaseDialogFragment {
    /**
     * A title longer than this many characters forces the buttons into a vertical stack.
     */
    private static final int MAX_SHORT_ACTION_LENGTH = 11;
    private static final String CANCEL_ID = "cancel";

    @BindView(R.id.actionsContainer)
    LinearLayout actionsContainer;

    @BindView(R.id.contentContainer)
    ViewGroup contentContainer;

    @BindView(R.id.titleView)
    TextView titleView;

    private FragmentManager fragmentManager;
    private Callback callback;
    /**
     * Set only by an action click. onDismiss reads it to decide whether a cancel must still be
     * reported.
     */
    private boolean isSuccess = false;

    private Field field;
    private List<CardAction> actions = new ArrayList<>();
    private String title;

    public WeltaliaDialog(FragmentManager fragmentManager, Callback callback) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
    }

    /**
     * Legacy JSON dialog (DialogHelper): title and actions from the parsed data.
     */
    public WeltaliaDialog(android.content.Context context, DialogData data, Callback callback) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException. A null
        // actions list becomes an empty one, so displayActions never iterates null.
        this(((android.support.v4.app.FragmentActivity) context).getSupportFragmentManager(), callback);
        this.title = data.title;
        this.actions = data.actions != null ? data.actions : new ArrayList<CardAction>();
    }

    /** Gson form of the legacy dialog JSON: {title, actions: [{id, title}]}. */
    public static class DialogData {
        String title;
        List<CardAction> actions;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    @Override
    public void dismiss() {
        // Any exception from the fragment dismissal is logged, not thrown back to the caller,
        // which may be a script.
        try {
            super.dismiss();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_weltalia, container, false);
        ButterKnife.bind(this, dialog);

        displayTitle(title);
        displayContent(field);
        displayActions(actions);
        // Because the dialog is cancelable, back or a tap outside closes it, and onDismiss then
        // sends the cancel report.
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An action click has already sent success and set isSuccess before dismiss, so only
        // closes without a click reach this branch.
        if (!isSuccess) {
            JsHelper.failCallback(callback, new Object[]{CANCEL_ID});
        }

        super.onDismiss(dialog);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setActions(final List<CardAction> actions) {
        this.actions = BaseFragment.toCardActions(actions);
        displayActions(this.actions);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setTitle(String title) {
        this.title = title;
        displayTitle(title);

    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void setView(final Field field) {
        this.field = field;
        displayContent(field);
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void show() {
        try {
            super.show(fragmentManager, null);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * More than two actions, or any title over 11 characters, gives VERTICAL. For example, "OK"
     * and "Cancel" (2 and 6 characters) stay HORIZONTAL. A third action, or a title of "Delete
     * forever" (14 characters), switches to VERTICAL. An empty list is HORIZONTAL.
     */
    private int calculateActionsOrientation(List<CardAction> actions) {
        if (actions.size() > 2) {
            return LinearLayout.VERTICAL;
        }

        for (CardAction action : actions) {
            if (action.getTitle().length() > MAX_SHORT_ACTION_LENGTH) {
                return LinearLayout.VERTICAL;
            }
        }

        return LinearLayout.HORIZONTAL;
    }

    private void displayActions(final List<CardAction> actions) {
        // The views stay null until onCreateView binds them, and the stored list is drawn then.
        // Clearing first makes each call replace the buttons rather than add to them.
        if (actionsContainer == null) return;
        actionsContainer.removeAllViews();

        actionsContainer.setOrientation(calculateActionsOrientation(actions));

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < actions.size(); i++) {
            final CardAction action = actions.get(i);
            final TextView button = (TextView) inflater.inflate(R.layout.dialog_button, null);
            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSuccess must be true before dismiss(), so onDismiss does not also send the
                    // cancel failure.
                    JsHelper.successCallback(callback, new Object[]{action.getId()});
                    isSuccess = true;
                    dismiss();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.dialog_button_height));

            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // In a vertical stack, every button after the first gets a bottom margin; a horizontal
            // row gets none.
            if (i != 0 && actionsContainer.getOrientation() == LinearLayout.VERTICAL) {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dialog_button_vertical_margin);
            }

            actionsContainer.addView(button, params);
        }
    }

    private void displayContent(Field field) {
        if (contentContainer == null) return;
        contentContainer.removeAllViews();
        // Each redraw creates a new view from the field; a null field leaves the area empty.
        if (field != null) contentContainer.addView(field.createView());
    }

    private void displayTitle(String title) {
        if (titleView == null) return;
        // An empty title is hidden with GONE, so it takes no space.
        titleView.setVisibility(StringUtils.isNotEmpty(title) ? View.VISIBLE : View.GONE);
        titleView.setText(title);
    }

}
