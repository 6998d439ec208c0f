/*
 * Lets the user search and pick a value for an autocomplete InputField. onCreate builds the
 * suggestion list and the search box; every edit hands the text to AutoCompleteAdapter as the user
 * input and asks the field's ListItemAdapter, if it has one, to filter. A tapped row comes back
 * through onItemPicked, which writes key and value into the field, dispatches ITEM_SELECTED and
 * closes the dialog.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.AutoCompleteAdapter;
import co.taltevio.weltalia.custom.html.HtmlUtil;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.InputField;
import co.taltevio.weltalia.interfaces.OnItemClickListener;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.models.ListItem;

/**
 * Search dialog of an autocomplete input field: the typed text filters the field's adapter, and a
 * picked suggestion (or the typed text itself, where custom input is allowed) becomes the field's
 * value.
 */
public class AutocompleteDialog extends AppCompatDialog {

    private final InputField inputField;
    private AutoCompleteAdapter adapter;

    public AutocompleteDialog(Context context, InputField inputField) {
        super(context);
        this.inputField = inputField;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_autocomplete);
        // Stretches the dialog to the full width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTitle(inputField.getLabel());

        // The adapter is built from the field itself; row taps are routed back to this dialog
        // rather than handled in the adapter.
        adapter = new AutoCompleteAdapter(inputField, new OnItemClickListener<ListItem>() {
            @Override
            public void onItemClick(ListItem item) {
                onItemPicked(item);
            }
        });
        RecyclerView listView = findViewById(R.id.autocompleteList);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);

        EditText inputView = findViewById(R.id.autocompleteInput);
        inputView.setHint(inputField.getPlaceholder());
        // The field's value is filled in before the watcher is added, so opening the dialog does
        // not run afterTextChanged or filter.
        inputView.setText(inputField.getValue());
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The adapter keeps the raw text because onItemPicked reads it back when the
                // custom-input row is picked.
                adapter.setUserInput(text);
                ListItemAdapter listItemAdapter = inputField.getAdapter();
                if (listItemAdapter != null) {
                    // Filtering is left to the field's own adapter; without one, only the user
                    // input is updated.
                    listItemAdapter.filter(text);
                }
            }
        });
    }

    /**
     * The custom-input row hands over an empty item: the typed text is then the value.
     */
    private void onItemPicked(ListItem item) {
        // A row counts as the custom-input row only when custom input is allowed and both id and
        // content are empty; otherwise even an empty item is treated as a suggestion.
        boolean customRow = adapter.isCustomInputAllowed() && item.getId().isEmpty() && item.getContent().isEmpty();
        if (customRow) {
            // Typed text has no key, so the key is cleared rather than left over from an earlier
            // pick.
            inputField.setSelectedKey("");
            inputField.setValue(adapter.getUserInput());
        } else {
            inputField.setSelectedKey(item.getId());
            // Content may carry HTML markup; the stored value is its plain text, e.g.
            // "<b>Rome</b>" becomes "Rome".
            inputField.setValue(HtmlUtil.fromHtml(item.getContent()).toString());
        }
        // Listeners get the typed String for custom input and the ListItem otherwise, so they must
        // handle both payload types.
        inputField.getEventDispatcher().dispatchEvent(Event.ITEM_SELECTED, customRow ? adapter.getUserInput() : item);
        dismiss();
    }
}
