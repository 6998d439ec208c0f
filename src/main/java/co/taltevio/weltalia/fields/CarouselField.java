/*
 * Wraps a horizontal carousel whose items come from a JS adapter, and keeps the adapter, the
 * selected index and the height in lines. The constructor feeds each configured value through the
 * same setter JS calls, so every value is normalised in one place and published on
 * propertySubject. The JS getters return the stored values boxed as Object, while the getJava*
 * getters give the view plain ints. The view from createView writes the index the user picks
 * straight into currentIndex through its listener, without publishing CURRENT_INDEX.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.view.View;

import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.CarouselScrollView;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * A horizontal row of presenter items from a JS adapter. A tap selects the item and fires
 * CHANGE_ITEM, then ITEM_CLICKED.
 */
@CustomWrap(inherit = true)
public class CarouselField extends LabelField {

  /**
   * Set once by the constructor; unlike the other properties it has no setter, is not exposed to
   * JS and is never published.
   */
  private final FieldType carouselType;
  private PresenterItemAdapter adapter;
  private int currentIndex;
  private int heightLines;

  CarouselField(Context context, Configuration config, FieldType carouselType) {
    super(context, config);

    this.carouselType = carouselType;

    // The configured adapter goes through toJava with the interface class before the cast.
    setAdapter((PresenterItemAdapter) toJava(config.get(FieldProperty.ADAPTER),
        PresenterItemAdapter.class));
    setCurrentIndex(config.get(FieldProperty.CURRENT_INDEX));
    setHeightLines(config.get(FieldProperty.HEIGHT_LINES));
  }

  @ExposeToJs
  public PresenterItemAdapter getAdapter() {
    return adapter;
  }

  public FieldType getCarouselType() {
    return carouselType;
  }

  @ExposeToJs
  public Object getCurrentIndex() {
    return currentIndex;
  }

  @ExposeToJs
  public Object getHeightLines() {
    return heightLines;
  }

  public int getJavaCurrentIndex() {
    return currentIndex;
  }

  public int getJavaHeightLines() {
    return heightLines;
  }

  @ExposeToJs
  public void setAdapter(PresenterItemAdapter adapter) {
    this.adapter = adapter;
    propertySubject.onNext(FieldProperty.ADAPTER);
  }

  @ExposeToJs
  public void setCurrentIndex(Object currentIndex) {
    // 0 is the default handed to the conversion when no usable index is given.
    this.currentIndex = ConversionUtils.jsObjectToInt(currentIndex, 0);
    propertySubject.onNext(FieldProperty.CURRENT_INDEX);
  }

  /**
   * At least one line, so the carousel never gets a zero height.
   */
  @ExposeToJs
  public void setHeightLines(Object heightLines) {
    // The conversion defaults to 1, and the max lifts any lower result, so 0 or -3 become 1 while
    // 4 stays 4.
    this.heightLines = Math.max(1, ConversionUtils.jsObjectToInt(heightLines, 1));
    propertySubject.onNext(FieldProperty.HEIGHT_LINES);
  }

  @Override protected void addEvents(List<Event> events) {
    // Declared in the order they fire on a tap: the selection change first, then the click.
    events.add(Event.CHANGE_ITEM);
    events.add(Event.ITEM_CLICKED);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.ADAPTER);
    properties.add(FieldProperty.CURRENT_INDEX);
    properties.add(FieldProperty.HEIGHT_LINES);
  }

  @Override protected View createView(Context context) {
    // The listener sets the field directly, so the field already holds the user's pick when the
    // events go out.
    return new CarouselScrollView(context, this, new OnValueChangeListener<Integer>() {
      @Override public void onValueChange(Integer newValue) {
        currentIndex = newValue;
      }
    });
  }
}
