package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.enums.DisplayType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.ImageView;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.mozilla.javascript.NativeObject;

/**
 * Shows an image presenter with an optional label and font-icon action button. A tap on the image
 * fires CLICK, a tap on the button "action:" + action.
 */
@CustomWrap(inherit = true)
public class ImageField extends LabelField {

  private FilePresenter value;
  private Badge badge;
  private String action;
  private DisplayType displayType;
  private ScaleType scaleType;
  private int heightLines;

  ImageField(Context context, Configuration config) {
    super(context, config);

    setAction(config.get(FieldProperty.ACTION));
    setStyle(config.get(FieldProperty.STYLE));
    setScaleType(config.get(FieldProperty.SCALE_TYPE));
    setHeightLines(config.get(FieldProperty.HEIGHT_LINES));
    setBadge(config.get(FieldProperty.BADGE));
    setValue(config.get(FieldProperty.VALUE));
  }

  @ExposeToJs
  public Object getAction() {
    return action;
  }

  @ExposeToJs
  public Badge getBadge() {
    return badge;
  }

  public DisplayType getDisplayType() {
    return displayType;
  }

  @ExposeToJs
  public Object getHeightLines() {
    return heightLines;
  }

  public String getJavaAction() {
    return action;
  }

  public int getJavaHeightLines() {
    return heightLines;
  }

  public ScaleType getJavaScaleType() {
    return scaleType;
  }

  public FilePresenter getJavaValue() {
    return value;
  }

  @ExposeToJs
  public Object getScaleType() {
    return scaleType.toString();
  }

  @ExposeToJs
  public Object getStyle() {
    return displayType.toString();
  }

  /**
   * The resource the image was built from, or null without an image.
   */
  @ExposeToJs
  public FileResource getValue() {
    return value != null ? value.getResource() : null;
  }

  @ExposeToJs
  public void setAction(Object action) {
    this.action = ConversionUtils.jsObjectToString(action, "");
    propertySubject.onNext(FieldProperty.ACTION);
  }

  /**
   * Takes a Badge or its JS description ({text, color}); null removes it.
   */
  @ExposeToJs
  public void setBadge(Object badge) {
    if (badge instanceof Badge) {
      this.badge = (Badge) badge;
    } else {
      this.badge = badge instanceof Map ? new Badge((Map) badge) : null;
    }
    if (value != null) {
      value.setBadge(this.badge);
    }
    propertySubject.onNext(FieldProperty.BADGE);
  }

  @ExposeToJs
  public void setHeightLines(Object heightLines) {
    this.heightLines = Math.max(1, ConversionUtils.jsObjectToInt(heightLines, 1));
    propertySubject.onNext(FieldProperty.HEIGHT_LINES);
  }

  /**
   * Publishes VALUE, since the view applies the scale type with the image.
   */
  @ExposeToJs
  public void setScaleType(Object scaleType) {
    this.scaleType = ScaleType.fromString(ConversionUtils.jsObjectToString(scaleType, ""));
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @ExposeToJs
  public void setStyle(Object style) {
    this.displayType = DisplayType.fromString(ConversionUtils.jsObjectToString(style, ""));
    propertySubject.onNext(FieldProperty.STYLE);
  }

  /**
   * Takes a JS image description ({src, origin, ...}), a FileResource read from another field or
   * a FilePresenter. Anything else clears the image.
   */
  @ExposeToJs
  public void setValue(Object value) {
    if (value instanceof FilePresenter) {
      this.value = (FilePresenter) value;
    } else if (value instanceof FileResource) {
      this.value = FilePresenterFactory.create(((FileResource) value).getConfig());
    } else if (value instanceof NativeObject) {
      this.value = FilePresenterFactory.create((NativeObject) value);
    } else {
      this.value = null;
    }
    if (this.value != null) {
      this.value.setBadge(badge);
    }
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addEvents(List<Event> events) {
    events.add(Event.CLICK);
    events.add(Event.IMAGE_FIELD_ACTION);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
    properties.add(FieldProperty.ACTION);
    properties.add(FieldProperty.BADGE);
    properties.add(FieldProperty.STYLE);
    properties.add(FieldProperty.SCALE_TYPE);
    properties.add(FieldProperty.HEIGHT_LINES);
  }

  @Override protected View createView(Context context) {
    return new ImageView(context, this);
  }

  /**
   * How the image fills its frame; each constant is named after its ImageView.ScaleType.
   */
  public enum ScaleType {
    CENTER_CROP, FIT_CENTER, CENTER_INSIDE, FIT_XY;

    /**
     * Matches the name ignoring case. Null and unknown names give FIT_CENTER.
     */
    public static ScaleType fromString(String scaleType) {
      for (ScaleType item : values()) {
        if (item.name().equalsIgnoreCase(scaleType)) {
          return item;
        }
      }
      return FIT_CENTER;
    }

    public android.widget.ImageView.ScaleType toImageViewScaleType() {
      return android.widget.ImageView.ScaleType.valueOf(name());
    }

    @Override public String toString() {
      return name().toLowerCase(Locale.US);
    }
  }
}
