/*
 * Backs a clickable action field for scripts: it holds a style, a text value and an optional icon,
 * exposes them to JavaScript as getters and setters, and builds an ActionView to show them. Each
 * setter stores a converted value and pushes the matching FieldProperty into the inherited
 * propertySubject so that observers can refresh. The nested Style enum bundles the color, padding
 * and font resources for each style. The icon copies its font style from the current style, so a
 * style must exist before an icon is set.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.enums.FontStyle;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.ActionView;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Locale;

import org.mozilla.javascript.NativeObject;

@CustomWrap(inherit = true)
public class ActionField extends Field {

  private FilePresenter icon;
  private Style style;
  private String value;

  ActionField(Context context, Configuration config) {
    super(context, config);

    // Style is set before the icon because setIcon reads style.getFontStyle(); with these lines
    // reversed, style would still be null there.
    setStyle(config.get(FieldProperty.STYLE));
    setValue(config.get(FieldProperty.VALUE));

    // The icon config is a raw JS object, and only when it is present is it wrapped into a
    // FileResource and passed through setIcon.
    NativeObject iconConfig = (NativeObject) config.get(FieldProperty.ICON);
    if (iconConfig != null) {
      setIcon(new FileResource(new Configuration(iconConfig)));
    }
  }

  @ExposeToJs
  public FileResource getIcon() {
    // JavaScript gets the presenter's underlying resource, never the FilePresenter itself.
    return icon != null ? icon.getResource() : null;
  }

  public FilePresenter getJavaIcon() {
    return icon;
  }

  public Style getJavaStyle() {
    return style;
  }

  public String getJavaValue() {
    return value;
  }

  @ExposeToJs
  public Object getStyle() {
    // Gives the lowercased name, e.g. FLAT_INVERTED gives "flat_inverted", which Style.fromString
    // accepts back because it compares case-insensitively.
    return style.toString();
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  @ExposeToJs
  public void setIcon(FileResource icon) {
    if (icon != null) {
      // A new presenter is built from the resource's config on each call and takes the font style
      // of the style current at this moment; a later setStyle does not change it.
      this.icon = FilePresenterFactory.create(icon.getConfig());
      this.icon.setFontStyle(style.getFontStyle());
    } else {
      this.icon = null;
    }

    propertySubject.onNext(FieldProperty.ICON);
  }

  @ExposeToJs
  public void setStyle(Object style) {
    // A missing or unknown value becomes "" or a non-matching name and falls back to DEFAULT, so
    // style is never null after this.
    this.style = Style.fromString(ConversionUtils.jsObjectToString(style, ""));
    propertySubject.onNext(FieldProperty.STYLE);
  }

  @ExposeToJs
  public void setValue(Object value) {
    this.value = ConversionUtils.jsObjectToString(value, "");
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addEvents(List<Event> events) {
    events.add(Event.CLICK);
  }

  @Override protected void addInterfaces(List<JsInterface> interfaces) {
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    // Base properties come first, then ICON, VALUE and STYLE, so getJsProperties lists them after
    // the common ones.
    super.addProperties(properties);

    properties.add(FieldProperty.ICON);
    properties.add(FieldProperty.VALUE);
    properties.add(FieldProperty.STYLE);
  }

  @Override protected View createView(Context context) {
    return new ActionView(context, this);
  }

  /**
   * Takes whatever width is left in the row, ignoring containerWidth. For example, 0.4 occupied
   * gives 0.6.
   */
  @Override protected double getAutoPercentage(int containerWidth, double occupiedSpace) {
    return 1 - occupiedSpace;
  }

  @Override public void requestFieldFocus() {

  }

  /**
   * Action fields never take focus, which is why requestFieldFocus does nothing.
   */
  @Override public boolean isFieldFocusable() {
    return false;
  }

  /**
   * Each constant pairs background, disabled, pressed and text color ids with a padding dimension
   * and a FontStyle; the three FLAT variants share spacing_action_flat and the others use
   * spacing_action_default.
   */
  public enum Style {
    DEFAULT(R.color.action_default_background, R.color.action_default_disabled,
        R.color.action_default_pressed, R.color.action_default_text, R.dimen.spacing_action_default,
        FontStyle.ACTION_DEFAULT), FLAT(R.color.action_flat_background,
        R.color.action_flat_disabled, R.color.action_flat_pressed, R.color.action_flat_text,
        R.dimen.spacing_action_flat, FontStyle.ACTION_FLAT), FLAT_INVERTED(
        R.color.action_flatInverted_background, R.color.action_flatInverted_disabled,
        R.color.action_flatInverted_pressed, R.color.action_flatInverted_text,
        R.dimen.spacing_action_flat, FontStyle.ACTION_FLAT_INVERTED),
    FLAT_CTA(R.color.action_flatCta_background, R.color.action_flatCta_disabled,
        R.color.action_flatCta_pressed, R.color.action_flatCta_text,
        R.dimen.spacing_action_flat, FontStyle.ACTION_FLAT_CTA), SECONDARY(
        R.color.action_secondary_background, R.color.action_secondary_disabled,
        R.color.action_secondary_pressed, R.color.action_secondary_text,
        R.dimen.spacing_action_default, FontStyle.ACTION_SECONDARY),
    ERROR(R.color.action_error_background, R.color.action_error_disabled,
        R.color.action_error_pressed, R.color.action_error_text, R.dimen.spacing_action_default,
        FontStyle.ACTION_ERROR);

    private final int backgroundColorId;
    private final int disabledColorId;
    private final int pressedColorId;
    private final int textColorId;
    private final int paddingId;
    private final FontStyle fontStyle;

    Style(int backgroundColorId, int disabledColorId, int pressedColorId, int textColorId,
        int paddingId, FontStyle fontStyle) {
      this.backgroundColorId = backgroundColorId;
      this.disabledColorId = disabledColorId;
      this.pressedColorId = pressedColorId;
      this.textColorId = textColorId;
      this.paddingId = paddingId;
      this.fontStyle = fontStyle;
    }

    /**
     * Does a linear, case-insensitive match on the constant name, e.g. "Flat_Cta" gives FLAT_CTA;
     * any string that matches none, "" included, yields DEFAULT.
     */
    public static Style fromString(String style) {
      for (Style item : values()) {
        if (item.name().equalsIgnoreCase(style)) {
          return item;
        }
      }

      return DEFAULT;
    }

    @ColorRes public int getBackgroundColorId() {
      return backgroundColorId;
    }

    @ColorRes public int getDisabledColorId() {
      return disabledColorId;
    }

    public FontStyle getFontStyle() {
      return fontStyle;
    }

    @DimenRes public int getPaddingId() {
      return paddingId;
    }

    @ColorRes public int getPressedColorId() {
      return pressedColorId;
    }

    @ColorRes public int getTextColorId() {
      return textColorId;
    }

    @Override
    public String toString() {
      // Locale.US keeps the lowercasing independent of the device locale.
      return name().toLowerCase(Locale.US);
    }
  }
}
