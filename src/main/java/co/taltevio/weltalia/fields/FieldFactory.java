/*
 * Builds the Field subclass that matches the type string in a JS config. Several text-like types
 * share InputField, both charts use GraphField with a chart kind, and both carousel types pass
 * their FieldType on so that CarouselField can tell them apart. A type without a case is logged
 * and yields null, so callers must check the result.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;

import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

@CustomWrap
public class FieldFactory {

  private Context context;

  public FieldFactory(Context context) {
    this.context = context;
  }

  /**
   * Runs on the UI thread, so the field constructors, including Field.toJava for event handlers,
   * execute there.
   */
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public Field createInstance(NativeObject jsConfig) {
    Field field;
    Configuration config = new Configuration(jsConfig);
    // The type is read from the config here, and each Field constructor reads it again for its own
    // type property.
    FieldType type = FieldType.fromString(
        ConversionUtils.jsObjectToString(config.get(FieldProperty.TYPE), ""));

    switch (type) {
      case BOOLEAN:
        field = new BooleanField(context, config);
        break;
      case SELECT:
        field = new SelectField(context, config);
        break;
      case ACTION:
        field = new ActionField(context, config);
        break;
      case DATE:
        field = new DateField(context, config);
        break;
      case URI:
      case EMAIL:
      case FAX:
      case STRING:
      case NUMBER:
      case PHONE:
      case TEXTAREA:
      case PASSWORD:
      case AUTOCOMPLETE:
        field = new InputField(context, config);
        break;
      case RICH_TEXT:
        field = new RichTextField(context, config);
        break;
      case TEXT:
        field = new TextField(context, config);
        break;
      case IMAGE:
        field = new ImageField(context, config);
        break;
      case TABLE:
        field = new TableField(context, config);
        break;
      case SEPARATOR:
        field = new SeparatorField(context, config);
        break;
      case PIE_CHART:
        field = new GraphField(context, config, GraphField.Type.PIE);
        break;
      case VERTICAL_BAR_CHARTS:
        field = new GraphField(context, config, GraphField.Type.BAR);
        break;
      case CAROUSEL_SNAP:
      case CAROUSEL_SCROLL:
        field = new CarouselField(context, config, type);
        break;
      case GROUP:
        field = new GroupField(context, config);
        break;
      case BUSINESS_CARD:
        field = new BusinessCardField(context, config);
        break;
      // Returns null rather than throwing; the error log names the unhandled type.
      default:
        field = null;
        Timber.e("Illegal FieldType [%s]", type);
        break;
    }

    return field;
  }
}
