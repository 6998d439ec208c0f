/*
 * Renders an action field as a tappable row or column with an optional icon and a label, and turns
 * taps into CLICK events on the field's event dispatcher. Construction inflates the layout and
 * binds the icon and label views. It then installs the click handler and hands subscribe to
 * ViewUtils.subscribeWhileAttached. Last, it paints the current icon, label, visibility, enabled
 * state, style and display options straight from the field. After that, each FieldProperty the
 * field emits repaints only the matching part through the same apply or display method used at
 * construction.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.ActionField;
import co.taltevio.weltalia.fields.DisplayOptions;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.helpers.ViewHelper;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.utils.ViewUtils;

import com.weltalia.man.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

/**
 * Represents rendered view for action field.
 */
@SuppressLint("ViewConstructor")
public class ActionView extends LinearLayout {

    /**
     * The Icon view.
     */
    @BindView(R.id.iconView)
    PresenterImageView iconView;

    /**
     * The Label view.
     */
    @BindView(R.id.labelView)
    TextView labelView;

    /**
     * The source of every displayed value and of the event dispatcher. Values are read again from
     * it on each property update rather than cached in the view.
     */
    private ActionField actionField;

    /**
     * Instantiates a new Action view.
     *
     * @param context     the context
     * @param actionField the action field
     */
    public ActionView(Context context, ActionField actionField) {
        super(context);
        this.actionField = actionField;

        // init reads actionField, so the field has to be assigned before this call.
        init();
    }

    private void applyDisplayOptions(DisplayOptions displayOptions) {
        // A width of 0.5 or more puts icon and label side by side, and anything below stacks them.
        // For example, 0.5 gives HORIZONTAL and 0.4 gives VERTICAL.
        boolean isWide = displayOptions.getWidth() >= 0.5;

        setOrientation(isWide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    private void applyEnabled(boolean enabled) {
        // The half alpha only dims the view. It is setEnabled(false) that stops the click listener
        // from running, because a disabled Android view does not perform clicks.
        setAlpha(enabled ? 1.0f : 0.5f);
        setEnabled(enabled);
    }

    private void applyStyle(ActionField.Style style) {
        // The dimension is in pixels and the cast drops any fraction, so 12.75 becomes 12. The
        // same padding goes on all four sides of the label only, not on the whole view.
        int padding = (int) getResources().getDimension(style.getPaddingId());

        labelView.setTextColor(ContextCompat.getColor(getContext(), style.getTextColorId()));
        labelView.setPadding(padding, padding, padding, padding);

        // Background and margin depend on the style as well, so a STYLE update reruns both
        // together with the text color.
        applyStyleBackground(style);
        applyStyleMargin(style);
    }

    private void applyStyleBackground(ActionField.Style style) {
        // Each state gets its own rounded drawable in the style's color for that state. The last
        // entry carries no state and serves as the default background.
        StateListDrawableBuilder builder = new StateListDrawableBuilder(getContext())
                .addState(createRoundDrawable(style.getDisabledColorId()), StateListDrawableBuilder.State.DISABLED)
                .addState(createRoundDrawable(style.getPressedColorId()), StateListDrawableBuilder.State.PRESSED)
                .addState(createRoundDrawable(style.getBackgroundColorId()));

        setBackground(builder.build());
    }

    private void applyStyleMargin(ActionField.Style style) {
        int verticalMargin = getResources().getDimensionPixelSize(co.taltevio.weltalia.R.dimen.separator_height_small);
        int horizontalMargin = getResources().getDimensionPixelSize(co.taltevio.weltalia.R.dimen.field_margin);

        if (style == ActionField.Style.FLAT
           || style == ActionField.Style.FLAT_CTA
           || style == ActionField.Style.FLAT_INVERTED) {
            // Flat styles get half the vertical margin by integer division, so a 5 px separator
            // height gives 2 px above and below.
            verticalMargin /= 2;
        }

        // This relies on initLayoutParams() having already set margin params. A parent such as a
        // card footer's FrameLayout converts them to its own kind, so only MarginLayoutParams holds.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        // Setting the params again, rather than only mutating them, makes the view request a
        // layout so the new margins take effect.
        setLayoutParams(layoutParams);
    }

    private Drawable createRoundDrawable(int colorResId) {
        // Each call creates a new drawable, so the three state backgrounds never share an
        // instance.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), colorResId));
        gradientDrawable.setCornerRadius(getResources().getDimension(co.taltevio.weltalia.R.dimen.field_action_corner_radius));

        return gradientDrawable;
    }

    private void displayIcon(FilePresenter icon) {
        // A null icon hides the image view and centers the label, while an icon aligns the label
        // left beside it. The presenter is passed on even when it is null.
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
        iconView.setPresenter(icon);

        applyLabelGravity(icon);
    }

    private void applyLabelGravity(FilePresenter icon) {
        labelView.setGravity(icon != null ? Gravity.LEFT : Gravity.CENTER);
    }

    private void displayLabel(String label) {
        labelView.setText(label);
    }

    private void init() {
        // Inflation has to come before ButterKnife.bind, which looks up iconView and labelView
        // among the inflated children.
        inflate(getContext(), co.taltevio.weltalia.R.layout.field_action, this);
        initLayoutParams();

        ButterKnife.bind(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFocus();

                // The CLICK event carries the field's getValue, which is not the same call as the
                // getJavaValue used for the label text.
                actionField.getEventDispatcher().dispatchEvent(Event.CLICK, actionField.getValue());

                ViewHelper.hideKeyboard(getContext(), ActionView.this);
            }
        });

        // The initial paint below reads the field directly rather than waiting for the property
        // stream.
        ViewUtils.subscribeWhileAttached(this, this::subscribe);

        displayIcon(actionField.getJavaIcon());
        displayLabel(actionField.getJavaValue());
        setVisibility(actionField.getVisibility());
        applyEnabled(actionField.isEnabled());
        applyStyle(actionField.getJavaStyle());
        // The orientation is chosen last, replacing LinearLayout's default horizontal orientation
        // when the display options are narrow.
        applyDisplayOptions(actionField.getJavaDisplayOptions());
    }

    private void initLayoutParams() {
        // Margins start at zero here, and applyStyleMargin fills them in once the style is known.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Disposable subscribe() {
        return actionField.getObservable().subscribeWith(new DisposableObserver<FieldProperty>() {
            @Override
            public void onNext(FieldProperty fieldProperty) {
                // Each emitted property rereads only its own value from the field, so several
                // changes arrive as separate repaints.
                switch (fieldProperty) {
                    case ICON:
                        displayIcon(actionField.getJavaIcon());
                        break;

                    case VALUE:
                        displayLabel(actionField.getJavaValue());
                        break;

                    case HIDDEN:
                        setVisibility(actionField.getVisibility());
                        break;

                    case READ_ONLY:
                        applyEnabled(actionField.isEnabled());
                        break;

                    case STYLE:
                        applyStyle(actionField.getJavaStyle());
                        break;

                    case DISPLAY_OPTIONS:
                        applyDisplayOptions(actionField.getJavaDisplayOptions());
                        break;

                    default:
                        // Any other property, LABEL among them, only logs a warning.
                        Timber.w("[%s] property update not handled.", fieldProperty);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged. Once onError arrives the stream has ended, so the view
                // no longer follows the field's changes.
                Timber.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
