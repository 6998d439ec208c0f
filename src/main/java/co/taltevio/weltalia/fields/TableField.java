/*
 * Turns a JS list of rows into a grid of TableCell objects for TableView, while keeping the raw
 * value for getValue. setValue builds a new grid on each call and publishes VALUE. A row that is a
 * list gives one cell per item, any other row becomes a single-cell row, and toCell normalises
 * each cell. A value that is not a list gives an empty table, and the table fires no events.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.TableView;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.models.TableCell;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Wrapper;

/**
 * A read-only table under an optional label. The value is a list of rows, each a list of cells:
 * {val, colspan, align, style} objects or plain values.
 */
@CustomWrap(inherit = true)
public class TableField extends LabelField {

  private List<List<TableCell>> rows;
  private Object value;

  TableField(Context context, Configuration config) {
    super(context, config);

    setValue(config.get(FieldProperty.VALUE));
  }

  public List<List<TableCell>> getJavaValue() {
    return rows;
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  @ExposeToJs
  public void setValue(Object value) {
    // A new list, so a view reading the old one is not disturbed.
    List<List<TableCell>> rows = new ArrayList<>();
    // The raw value is kept unchanged for getValue; only rows is normalised.
    this.value = value;

    if (value instanceof List) {
      for (Object row : (List) value) {
        List<TableCell> cells = new ArrayList<>();
        // For [["a","b"], "c"] this gives two rows: cells a and b, then a single cell c.
        if (row instanceof List) {
          for (Object cell : (List) row) {
            cells.add(toCell(cell));
          }
        } else {
          cells.add(toCell(row));
        }
        rows.add(cells);
      }
    }
    // Assigned only after the grid is complete, so getJavaValue never returns a half-built table.
    this.rows = rows;

    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addEvents(List<Event> events) {
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
  }

  @Override protected View createView(Context context) {
    return new TableView(context, this);
  }

  private static TableCell toCell(Object value) {
    // Unwrapping lets a TableCell passed through Rhino match the check below.
    while (value instanceof Wrapper) {
      value = ((Wrapper) value).unwrap();
    }
    if (value instanceof TableCell) {
      // An existing cell is used as is.
      return (TableCell) value;
    }

    TableCell cell = new TableCell();
    if (value instanceof Map) {
      Configuration config = new Configuration((Map) value);
      cell.setVal(ConversionUtils.jsObjectToString(config.get("val"), ""));
      // Defaults for keys left out: colspan 0, align "left", style "default", val "".
      cell.setColspan(ConversionUtils.jsObjectToInt(config.get("colspan"), 0));
      cell.setAlign(ConversionUtils.jsObjectToString(config.get("align"), "left"));
      cell.setStyle(ConversionUtils.jsObjectToString(config.get("style"), "default"));
    } else {
      // A plain value only sets val, its text, with null giving "".
      cell.setVal(ConversionUtils.jsObjectToString(value, ""));
    }
    return cell;
  }
}
