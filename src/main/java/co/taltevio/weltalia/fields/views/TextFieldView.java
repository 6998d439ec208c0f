/*
 * Shows a text field's value under its label and keeps it current. The constructor renders the
 * starting value, a later VALUE change renders it again, and every other property change goes to
 * the superclass. Plain text is set as is. HTML has its links swapped for spans that first report
 * the tap through the field's event dispatcher and then open the URI in another app. Label taps
 * are reported through the same dispatcher.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.TextField;

/**
 * Represents rendered view for text and rich text fields: a label over the text. Rich text is
 * shown as HTML with tappable links.
 */
@SuppressLint("ViewConstructor")
public class TextFieldView extends LabelFieldView {

    @BindView(R.id.textView)
    TextView textView;

    private final TextField textField;

    public TextFieldView(Context context, final TextField textField) {
        // displayValue runs right after this, so textView must already be bound once the
        // superclass constructor returns.
        super(context, textField, R.layout.field_text);

        this.textField = textField;

        displayValue(textField.getJavaValue());

        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label tap sends getValue(), not the getJavaValue() string that is shown.
                textField.getEventDispatcher().dispatchEvent(Event.LABEL_CLICK, textField.getValue());
            }
        });
    }

    @Override
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        if (fieldProperty == FieldProperty.VALUE) {
            displayValue(textField.getJavaValue());
        } else {
            super.onPropertyChanged(fieldProperty);
        }
    }

    private void displayValue(String value) {
        if (!textField.isHtml()) {
            textView.setText(value);
            return;
        }

        // Each link is replaced by one that reports the tap to JS before opening it.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(value));
        // getSpans returns an array taken before the loop, so the LinkSpans added here are not
        // visited again. Each one keeps the range and flags of the URLSpan it replaces.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new LinkSpan(span.getURL()), text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            text.removeSpan(span);
        }

        textView.setText(text);
        // Without this movement method, taps on ClickableSpans never reach onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class LinkSpan extends ClickableSpan {

        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // ACTIVATE_URI goes out before the launch is tried. When no app can handle the URI,
            // the script gets NO_APP_AVAILABLE as well.
            textField.getEventDispatcher().dispatchEvent(Event.ACTIVATE_URI, url);

            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                textField.getEventDispatcher().dispatchEvent(Event.NO_APP_AVAILABLE, url);
            }
        }
    }
}
