/*
 * Holds read-only text as a string, "" when unset, and hands it to TextFieldView, which can read
 * isHtml to decide how to render it; RichTextField overrides isHtml to switch to HTML. Its only
 * event is LABEL_CLICK, and subclasses add theirs after calling super.addEvents. The constructor
 * sets the value through setValue, which publishes VALUE.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.TextFieldView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * Read-only text under an optional label. A tap on the label fires LABEL_CLICK.
 */
@CustomWrap(inherit = true)
public class TextField extends LabelField {

  private String value;

  TextField(Context context, Configuration config) {
    super(context, config);

    setValue(config.get(FieldProperty.VALUE));
  }

  public String getJavaValue() {
    return value;
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  /**
   * Whether the value is HTML.
   */
  public boolean isHtml() {
    // Plain text here; RichTextField returns true.
    return false;
  }

  @ExposeToJs
  public void setValue(Object value) {
    // Null is stored as "", so getJavaValue never returns null.
    this.value = ConversionUtils.jsObjectToString(value, "");
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addEvents(List<Event> events) {
    events.add(Event.LABEL_CLICK);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
  }

  @Override protected View createView(Context context) {
    return new TextFieldView(context, this);
  }
}
