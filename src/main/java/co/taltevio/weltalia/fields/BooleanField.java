/*
 * Check-box field whose value and style scripts can read and set. Values from scripts are coerced
 * with jsObjectToBoolean, where missing means false, and styles with Style.fromString, where
 * unknown means DEFAULT. Each setter then pushes its property on propertySubject so listeners can
 * update. Java code reads the typed value and style through getJavaValue and getJavaStyle, while
 * scripts get the style as its lower-case name.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.BooleanView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Locale;

/**
 * A check box with a label. A tap toggles the value and fires CHANGE_VALUE.
 */
@CustomWrap(inherit = true)
public class BooleanField extends ValidatedField {

  private boolean value;
  private Style style;

  BooleanField(Context context, Configuration config) {
    super(context, config);

    // Both setters run from the constructor, so VALUE and STYLE are each announced once while the
    // field is built. A null config entry gives false and DEFAULT.
    setValue(config.get(FieldProperty.VALUE));
    setStyle(config.get(FieldProperty.STYLE));
  }

  public Style getJavaStyle() {
    return style;
  }

  public boolean getJavaValue() {
    return value;
  }

  @ExposeToJs
  public Object getStyle() {
    return style.toString();
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  @ExposeToJs
  public void setStyle(Object style) {
    // The empty-string fallback matches no style, so it yields DEFAULT.
    this.style = Style.fromString(ConversionUtils.jsObjectToString(style, ""));
    propertySubject.onNext(FieldProperty.STYLE);
  }

  @ExposeToJs
  public void setValue(Object value) {
    this.value = ConversionUtils.jsObjectToBoolean(value, false);
    propertySubject.onNext(FieldProperty.VALUE);
  }

  /**
   * Adds VALUE and STYLE after the properties the superclass lists.
   */
  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
    properties.add(FieldProperty.STYLE);
  }

  @Override protected View createView(Context context) {
    return new BooleanView(context, this, new OnValueChangeListener<Boolean>() {
      @Override public void onValueChange(Boolean newValue) {
        // Assigned directly, so a user edit emits no VALUE notification.
        value = newValue;
      }
    });
  }

  /**
   * Label colour and check box tint of each style.
   */
  public enum Style {
    DEFAULT(R.color.text_dark, R.color.secondary),
    INVERTED(R.color.text_inverted, R.color.text_inverted);

    private final int labelColorRes;
    private final int checkboxTintRes;

    Style(@ColorRes int labelColorRes, @ColorRes int checkboxTintRes) {
      this.labelColorRes = labelColorRes;
      this.checkboxTintRes = checkboxTintRes;
    }

    /**
     * Matches the name ignoring case. Null and unknown names give DEFAULT.
     */
    public static Style fromString(String style) {
      for (Style item : values()) {
        if (item.name().equalsIgnoreCase(style)) {
          return item;
        }
      }
      return DEFAULT;
    }

    @ColorRes public int getCheckboxTintRes() {
      return checkboxTintRes;
    }

    @ColorRes public int getLabelColorRes() {
      return labelColorRes;
    }

    /**
     * Gives the lower-case name, for example "inverted", which is what getStyle returns to
     * scripts.
     */
    @Override public String toString() {
      return name().toLowerCase(Locale.US);
    }
  }
}
