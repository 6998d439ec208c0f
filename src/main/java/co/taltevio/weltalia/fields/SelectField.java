/*
 * Keeps a single choice as a key string, with an ordered map of option keys to labels for
 * SelectView. setOptions stores the raw options for getOptions and normalises them into optionMap
 * through putOption, where a missing label falls back to the key. setValue stores whatever key it
 * is given as text, "" for null. The constructor sets the options before the value and
 * placeholder, and every setter publishes its property on propertySubject. A key the user picks
 * comes back through the listener in createView and replaces value without a VALUE notification.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.SelectView;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.models.ListItem;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Wrapper;

/**
 * A choice of one option. The value is the key of the chosen option; picking one fires
 * CHANGE_VALUE with its key.
 */
@CustomWrap(inherit = true)
public class SelectField extends ValidatedField {

  private Map<String, String> optionMap;
  private Object options;
  private String value;
  private String placeholder;

  SelectField(Context context, Configuration config) {
    super(context, config);

    setOptions(config.get(FieldProperty.OPTIONS));
    setValue(config.get(FieldProperty.VALUE));
    setPlaceholder(config.get(FieldProperty.PLACEHOLDER));
  }

  /**
   * Option keys to their labels, in the given order.
   */
  public Map<String, String> getJavaOptions() {
    return optionMap;
  }

  public String getJavaPlaceholder() {
    return placeholder;
  }

  public String getJavaValue() {
    return value;
  }

  @ExposeToJs
  public Object getOptions() {
    return options;
  }

  @ExposeToJs
  public Object getPlaceholder() {
    return placeholder;
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  /**
   * Takes a map of keys to labels, or a list whose items are ListItems or {id, content} objects
   * (key and label) or plain values (both).
   */
  @ExposeToJs
  public void setOptions(Object options) {
    // A new map, so a view reading the old one is not disturbed.
    Map<String, String> optionMap = new LinkedHashMap<>();
    // The raw options are kept unchanged, so getOptions returns exactly what JS passed.
    this.options = options;

    // Options that are neither a list nor a map leave optionMap empty.
    if (options instanceof List) {
      for (Object item : (List) options) {
        // Rhino can wrap Java objects, possibly more than once; unwrapping lets a ListItem passed
        // from JS match the instanceof check below.
        while (item instanceof Wrapper) {
          item = ((Wrapper) item).unwrap();
        }
        if (item instanceof ListItem) {
          putOption(optionMap, ((ListItem) item).getId(), ((ListItem) item).getContent());
        } else if (item instanceof Map) {
          Configuration option = new Configuration((Map) item);
          // A missing "content" gives the key as the label, through the default in putOption.
          putOption(optionMap, option.get("id"), option.get("content"));
        } else {
          // A plain value serves as key and label: "red" becomes "red" mapped to "red".
          putOption(optionMap, item, item);
        }
      }
    } else if (options instanceof Map) {
      // Entries are read in the given map's iteration order, which the LinkedHashMap keeps.
      for (Object entry : ((Map) options).entrySet()) {
        putOption(optionMap, ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
      }
    }
    // The field is assigned only after the map is filled, so getJavaOptions never returns a
    // half-built map.
    this.optionMap = optionMap;

    propertySubject.onNext(FieldProperty.OPTIONS);
  }

  @ExposeToJs
  public void setPlaceholder(Object placeholder) {
    this.placeholder = ConversionUtils.jsObjectToString(placeholder, "");
    propertySubject.onNext(FieldProperty.PLACEHOLDER);
  }

  @ExposeToJs
  public void setValue(Object value) {
    // A missing key is kept as "".
    this.value = ConversionUtils.jsObjectToString(value, "");
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
    properties.add(FieldProperty.OPTIONS);
    properties.add(FieldProperty.PLACEHOLDER);
  }

  @Override protected View createView(Context context) {
    return new SelectView(context, this, new OnValueChangeListener<String>() {
      @Override public void onValueChange(String newValue) {
        // The listener sets the field directly, so getValue returns the user's pick.
        value = newValue;
      }
    });
  }

  private static void putOption(Map<String, String> optionMap, Object key, Object label) {
    String optionKey = ConversionUtils.jsObjectToString(key, "");
    // A repeated key replaces the earlier label but keeps the first position in the LinkedHashMap:
    // ids "a","b","a" give keys a and b, with a labelled by the last entry. A null key becomes "".
    optionMap.put(optionKey, ConversionUtils.jsObjectToString(label, optionKey));
  }
}
