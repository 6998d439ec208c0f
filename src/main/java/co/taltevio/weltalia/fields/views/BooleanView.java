/*
 * Renders a boolean field as a checkbox row with an optional label and error text. A user toggle
 * is reported both to a value change listener and as a CHANGE_VALUE event. Construction inflates
 * and binds the layout, sets vertical orientation and margins, hands subscribe to
 * ViewUtils.subscribeWhileAttached, and paints the current value, label, enabled state, style,
 * error and visibility. The click handler on the checkbox row is installed last. Later property
 * updates each repaint one part, and a VALUE update sets the checkbox without calling the listener
 * or dispatching an event.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.BooleanField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.utils.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

/**
 * Represents rendered view for boolean field.
 */
@SuppressLint("ViewConstructor")
public class BooleanView extends LinearLayout {

    /**
     * The Checkbox.
     */
    @BindView(R.id.checkbox)
    AppCompatCheckBox checkbox;

    /**
     * The Checkbox root view.
     */
    @BindView(R.id.checkboxRootView)
    View checkboxRootView;

    /**
     * The Error view.
     */
    @BindView(R.id.errorView)
    TextView errorView;

    /**
     * The Label view.
     */
    @BindView(com.weltalia.man.R.id.labelView)
    TextView labelView;

    /**
     * Read for every displayed value and for the event dispatcher, and never reassigned.
     */
    private final BooleanField booleanField;

    /**
     * Receives the new checked state on each tap of the row, before the CHANGE_VALUE event is
     * sent.
     */
    private final OnValueChangeListener<Boolean> onValueChangeListener;

    /**
     * Instantiates a new Boolean view.
     *
     * @param context             the context
     * @param booleanField        the boolean field
     * @param onValueChangeListener the value change listener
     */
    public BooleanView(Context context, BooleanField booleanField, OnValueChangeListener<Boolean> onValueChangeListener) {
        super(context);

        this.booleanField = booleanField;
        this.onValueChangeListener = onValueChangeListener;

        init();
    }

    private void applyEnabled(boolean enabled) {
        // Only the checkbox row is dimmed and disabled, so the label and error keep full opacity.
        // A disabled row no longer performs its click, so taps stop toggling the box.
        checkboxRootView.setAlpha(enabled ? 1.0f : 0.5f);
        checkboxRootView.setEnabled(enabled);
    }

    private void applyStyle(BooleanField.Style style) {
        labelView.setTextColor(ContextCompat.getColor(getContext(), style.getLabelColorRes()));

        int[][] states = new int[2][];
        // The empty set matches every state, so it goes after the checked entry, because
        // ColorStateList takes the first set that matches.
        states[0] = new int[] { android.R.attr.state_checked };
        states[1] = new int[] { };

        int[] colors = new int[2];
        // Both entries use the same tint resource, so the checkbox has one tint whether it is
        // checked or not.
        colors[0] = ContextCompat.getColor(getContext(), style.getCheckboxTintRes());
        colors[1] = ContextCompat.getColor(getContext(), style.getCheckboxTintRes());

        ColorStateList colorStateList =  new ColorStateList(states, colors);

        CompoundButtonCompat.setButtonTintList(checkbox, colorStateList);
    }

    private void displayError(String error) {
        errorView.setText(error);
        // Empty error text hides the row with GONE, so it takes no space instead of leaving a
        // blank line.
        errorView.setVisibility(StringUtils.isNotEmpty(error) ? VISIBLE : GONE);
    }

    private void displayLabel(String label) {
        labelView.setVisibility(StringUtils.isNotEmpty(label) ? VISIBLE : GONE);
        labelView.setText(label);
    }

    private void init() {
        inflate(getContext(), R.layout.field_boolean, this);
        // Binding has to follow inflation because the bound ids live in the inflated layout.
        ButterKnife.bind(this);

        setOrientation(VERTICAL);

        initLayoutParams();
        ViewUtils.subscribeWhileAttached(this, this::subscribe);

        // This initial state is set before the click listener exists, so it reaches neither
        // onValueChangeListener nor the dispatcher.
        checkbox.setChecked(booleanField.getJavaValue());

        displayLabel(booleanField.getJavaLabel());
        applyEnabled(booleanField.isEnabled());
        applyStyle(booleanField.getJavaStyle());
        displayError(booleanField.getError());
        setVisibility(booleanField.getVisibility());

        checkboxRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle flips the box first, so isChecked already returns the new state. For
                // example, an unchecked box reports true.
                checkbox.toggle();
                onValueChangeListener.onValueChange(checkbox.isChecked());
                // The event goes out after the listener has run, so it carries whatever
                // booleanField.getValue holds at that point.
                booleanField.getEventDispatcher().dispatchEvent(Event.CHANGE_VALUE, booleanField.getValue());
            }
        });

    }

    private void initLayoutParams() {
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.separator_height_small);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.field_margin);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins are set once here, and no property update changes them later.
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        setLayoutParams(layoutParams);
    }

    private Disposable subscribe() {
        return booleanField.getObservable().subscribeWith(new DisposableObserver<FieldProperty>() {
            @Override
            public void onNext(FieldProperty fieldProperty) {
                switch (fieldProperty) {
                    case VALUE:
                        // A programmatic setChecked does not go through the row's click listener,
                        // so a VALUE update never echoes back as a value change or a CHANGE_VALUE
                        // event.
                        checkbox.setChecked(booleanField.getJavaValue());
                        break;

                    case STYLE:
                        applyStyle(booleanField.getJavaStyle());
                        break;

                    case LABEL:
                        displayLabel(booleanField.getJavaLabel());
                        break;

                    case ERROR:
                        displayError(booleanField.getError());
                        break;

                    case READ_ONLY:
                        applyEnabled(booleanField.isEnabled());
                        break;

                    case HIDDEN:
                        setVisibility(booleanField.getVisibility());
                        break;

                    default:
                        Timber.w("[%s] property update not handled.", fieldProperty);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged. The stream ends after an error, so later field changes
                // are no longer shown.
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
