package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.SeparatorField;

/**
 * Represents rendered view for separator field: an optional label over a line.
 */
@SuppressLint("ViewConstructor")
public class SeparatorView extends LabelFieldView {

    public SeparatorView(Context context, SeparatorField separatorField) {
        super(context, separatorField, R.layout.field_separator);
    }
}
