/*
 * Holds a date or date-time value and its min and max bounds as OffsetDateTime, converting at the
 * JS boundary: every setter parses its input through toDateTime and every JS getter formats
 * through toText. The getJava* getters hand the parsed objects, or null, to DateView. Each setter
 * publishes its property on propertySubject, and the constructor applies showTime, min and max
 * before value. A date the user picks comes back through the listener in createView and replaces
 * value without a VALUE notification.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.DateView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.Date;
import java.util.List;

import org.mozilla.javascript.Scriptable;
import org.threeten.bp.OffsetDateTime;

/**
 * A date, or date and time with showTime, picked in dialogs within min and max. JS reads and
 * writes ISO-8601 text (a JS Date or epoch millis are also taken); picking fires CHANGE_VALUE.
 */
@CustomWrap(inherit = true)
public class DateField extends ValidatedField {

  /**
   * Null means no date; getValue then returns "".
   */
  private OffsetDateTime value;
  private OffsetDateTime min;
  private OffsetDateTime max;
  private boolean showTime;
  private String placeholder;

  DateField(Context context, Configuration config) {
    super(context, config);

    setShowTime(config.get(FieldProperty.SHOW_TIME));
    setMin(config.get(FieldProperty.MIN));
    setMax(config.get(FieldProperty.MAX));
    setValue(config.get(FieldProperty.VALUE));
    setPlaceholder(config.get(FieldProperty.PLACEHOLDER));
  }

  public OffsetDateTime getJavaMax() {
    return max;
  }

  public OffsetDateTime getJavaMin() {
    return min;
  }

  public String getJavaPlaceholder() {
    return placeholder;
  }

  public OffsetDateTime getJavaValue() {
    return value;
  }

  @ExposeToJs
  public Object getMax() {
    // toText turns a missing max into "".
    return toText(max);
  }

  @ExposeToJs
  public Object getMin() {
    return toText(min);
  }

  @ExposeToJs
  public Object getPlaceholder() {
    return placeholder;
  }

  @ExposeToJs
  public boolean getShowTime() {
    return showTime;
  }

  /**
   * ISO-8601 text, "" without a value.
   */
  @ExposeToJs
  public Object getValue() {
    return toText(value);
  }

  @ExposeToJs
  public void setMax(Object max) {
    this.max = toDateTime(max);
    propertySubject.onNext(FieldProperty.MAX);
  }

  @ExposeToJs
  public void setMin(Object min) {
    this.min = toDateTime(min);
    propertySubject.onNext(FieldProperty.MIN);
  }

  @ExposeToJs
  public void setPlaceholder(Object placeholder) {
    // A missing placeholder is kept as "".
    this.placeholder = ConversionUtils.jsObjectToString(placeholder, "");
    propertySubject.onNext(FieldProperty.PLACEHOLDER);
  }

  @ExposeToJs
  public void setShowTime(Object showTime) {
    // false is the default handed to the conversion when no usable flag is given.
    this.showTime = ConversionUtils.jsObjectToBoolean(showTime, false);
    propertySubject.onNext(FieldProperty.SHOW_TIME);
  }

  @ExposeToJs
  public void setValue(Object value) {
    // Null or "" clears the value to null.
    this.value = toDateTime(value);
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
    properties.add(FieldProperty.MIN);
    properties.add(FieldProperty.MAX);
    properties.add(FieldProperty.SHOW_TIME);
    properties.add(FieldProperty.PLACEHOLDER);
  }

  @Override protected View createView(Context context) {
    return new DateView(context, this, new OnValueChangeListener<OffsetDateTime>() {
      @Override public void onValueChange(OffsetDateTime newValue) {
        // The picked date is stored as is, without going through toDateTime.
        value = newValue;
      }
    });
  }

  /**
   * Null and "" give null. A JS Date is read as its time value.
   */
  private static OffsetDateTime toDateTime(Object value) {
    // A Rhino Date is a Scriptable whose class name is "Date"; jsToJava turns it into a
    // java.util.Date before the generic conversion sees it. The Rhino Context is named in full
    // because android.content.Context is imported.
    if (value instanceof Scriptable && "Date".equals(((Scriptable) value).getClassName())) {
      value = org.mozilla.javascript.Context.jsToJava(value, Date.class);
    }
    // The text check runs first, so null and "" give null instead of reaching jsObjectToDateTime;
    // setValue("") therefore makes getValue return "".
    return ConversionUtils.jsObjectToString(value, "").isEmpty() ? null
        : ConversionUtils.jsObjectToDateTime(value);
  }

  private static String toText(OffsetDateTime dateTime) {
    // OffsetDateTime.toString gives ISO-8601 text with the offset, the same form JS reads back.
    return dateTime != null ? dateTime.toString() : "";
  }
}
