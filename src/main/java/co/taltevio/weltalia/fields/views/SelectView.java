/*
 * Shows a select field as a spinner whose first row is the placeholder, standing for no value,
 * followed by the field's options. keys mirrors the adapter's rows, so a row position maps to its
 * option key. selectedPosition remembers the row shown last, letting the selection listener ignore
 * rows the code itself set and report only new picks. A new pick goes to the listener and is
 * dispatched as a change event. Property changes from LabelFieldView rebuild the options or
 * reselect the value.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.fields.SelectField;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents rendered view for select field: a label, a spinner of the options (the first entry,
 * the placeholder, stands for no value) and an error text.
 */
@SuppressLint("ViewConstructor")
public class SelectView extends LabelFieldView {

    @BindView(R.id.spinner)
    AppCompatSpinner spinner;

    @BindView(R.id.errorView)
    TextView errorView;

    private final SelectField selectField;
    private final OnValueChangeListener<String> onValueChangeListener;
    /**
     * Parallel to the spinner rows: index 0 holds the empty key for the placeholder, and the rest
     * follow the options map's key order.
     */
    private final List<String> keys = new ArrayList<>();
    /**
     * Row last shown, whether picked or set by code; the selection listener compares against it.
     */
    private int selectedPosition;

    public SelectView(Context context, SelectField selectField, OnValueChangeListener<String> onValueChangeListener) {
        super(context, selectField, R.layout.field_select);

        this.selectField = selectField;
        this.onValueChangeListener = onValueChangeListener;

        displayOptions();
        showText(errorView, selectField.getError());
        applyEnabled(selectField.isEnabled());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made by displayValue are already shown and fire nothing.
                if (position != selectedPosition) {
                    // Updated before notifying, so a later callback for the same row is ignored.
                    selectedPosition = position;
                    // Picking the placeholder row yields the empty key.
                    String key = keys.get(position);
                    onValueChangeListener.onValueChange(key);
                    selectField.getEventDispatcher().dispatchEvent(Event.CHANGE_VALUE, key);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        switch (fieldProperty) {
            case VALUE:
                displayValue(selectField.getJavaValue());
                break;

            case OPTIONS:
            case PLACEHOLDER:
                displayOptions();
                break;

            case ERROR:
                showText(errorView, selectField.getError());
                break;

            case READ_ONLY:
                applyEnabled(selectField.isEnabled());
                break;

            default:
                super.onPropertyChanged(fieldProperty);
                break;
        }
    }

    private void applyEnabled(boolean enabled) {
        spinner.setAlpha(enabled ? 1.0f : 0.5f);
        spinner.setEnabled(enabled);
    }

    private void displayOptions() {
        List<String> labels = new ArrayList<>();
        keys.clear();
        // The empty key pairs with the placeholder label so both lists keep equal length and
        // matching indexes.
        keys.add("");
        labels.add(selectField.getJavaPlaceholder());
        // Relies on the options map listing keySet and values in the same order, so each label
        // sits at its key's index.
        keys.addAll(selectField.getJavaOptions().keySet());
        labels.addAll(selectField.getJavaOptions().values());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Reselects the value against the rebuilt keys, since its row position may have moved.
        displayValue(selectField.getJavaValue());
    }

    private void displayValue(String value) {
        // A value missing from the keys falls back to the placeholder row: indexOf gives -1 and
        // max turns it into 0.
        selectedPosition = Math.max(0, keys.indexOf(value));
        spinner.setSelection(selectedPosition);
    }
}
