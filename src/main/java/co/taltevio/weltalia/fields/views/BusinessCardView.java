/*
 * Shows a business card field as a label over the card's lines, joined one per text line, and dims
 * and disables the whole view while the field is not enabled. The constructor renders the text and
 * enabled state once. After that, LabelFieldView's subscription calls onPropertyChanged to refresh
 * them on value or read-only changes. A tap on the card dispatches a click event with the field's
 * value.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.BusinessCardField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;

/**
 * Represents rendered view for business card field: a label over the contact lines.
 */
@SuppressLint("ViewConstructor")
public class BusinessCardView extends LabelFieldView {

    /**
     * Assigned by ButterKnife inside the LabelFieldView constructor, so it is usable as soon as
     * super returns.
     */
    @BindView(R.id.cardView)
    TextView cardView;

    private final BusinessCardField businessCardField;

    public BusinessCardView(Context context, final BusinessCardField businessCardField) {
        super(context, businessCardField, R.layout.field_business_card);

        this.businessCardField = businessCardField;

        cardView.setText(TextUtils.join("\n", businessCardField.getJavaLines()));
        applyEnabled(businessCardField.isEnabled());

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read at tap time, so the event carries what the field holds then,
                // not what it held when the view was built.
                businessCardField.getEventDispatcher().dispatchEvent(Event.CLICK, businessCardField.getValue());
            }
        });
    }

    @Override
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        switch (fieldProperty) {
            case VALUE:
                // Rejoins every line, replacing the whole text rather than patching it.
                cardView.setText(TextUtils.join("\n", businessCardField.getJavaLines()));
                break;

            case READ_ONLY:
                applyEnabled(businessCardField.isEnabled());
                break;

            default:
                super.onPropertyChanged(fieldProperty);
                break;
        }
    }

    private void applyEnabled(boolean enabled) {
        // Alpha is set on this whole view, so the label fades too, not only the card text.
        setAlpha(enabled ? 1.0f : 0.5f);
        cardView.setEnabled(enabled);
    }
}
