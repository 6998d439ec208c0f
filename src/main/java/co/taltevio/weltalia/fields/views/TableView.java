/*
 * Renders a table field by rebuilding the table whenever the value changes, turning each row of
 * cells into a TableRow of padded TextViews. Cell text is parsed as HTML, alignment is passed to
 * the gravity, and each column span is at least one.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.TableField;
import co.taltevio.weltalia.models.TableCell;

import java.util.List;

/**
 * Represents rendered view for table field: a label over one table row per value row, one text
 * per cell with its alignment and column span. Cells of style "bold" are bold.
 */
@SuppressLint("ViewConstructor")
public class TableView extends LabelFieldView {

    @BindView(R.id.tableLayout)
    TableLayout tableLayout;

    private final TableField tableField;

    public TableView(Context context, TableField tableField) {
        super(context, tableField, R.layout.field_table);

        this.tableField = tableField;

        displayValue(tableField.getJavaValue());
    }

    @Override
    protected void onPropertyChanged(FieldProperty fieldProperty) {
        if (fieldProperty == FieldProperty.VALUE) {
            displayValue(tableField.getJavaValue());
        } else {
            super.onPropertyChanged(fieldProperty);
        }
    }

    private void displayValue(List<List<TableCell>> rows) {
        // Old rows are removed first, so a new value replaces the table instead of being appended
        // to it.
        tableLayout.removeAllViews();

        int padding = getResources().getDimensionPixelSize(R.dimen.separator_height_small);

        for (List<TableCell> cells : rows) {
            TableRow row = new TableRow(getContext());

            for (TableCell cell : cells) {
                TextView cellView = new TextView(getContext());
                // A null cell value shows as empty text; markup in the value is rendered rather
                // than shown literally.
                cellView.setText(Html.fromHtml(cell.getVal() != null ? cell.getVal() : ""));
                // The align value goes straight to setGravity, so it is read as Gravity flags.
                cellView.setGravity(cell.getAlign());
                cellView.setPadding(padding, padding, padding, padding);
                // Case is ignored, and a null style leaves the text regular, since the literal is
                // the receiver.
                if ("bold".equalsIgnoreCase(cell.getStyle())) {
                    cellView.setTypeface(cellView.getTypeface(), Typeface.BOLD);
                }

                TableRow.LayoutParams params = new TableRow.LayoutParams();
                // Spans of zero or below become 1; a colspan of 0 still takes one column.
                params.span = Math.max(1, cell.getColspan());
                row.addView(cellView, params);
            }

            tableLayout.addView(row);
        }
    }
}
