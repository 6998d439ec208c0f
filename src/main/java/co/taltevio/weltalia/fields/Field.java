/*
 * Base for every form field exposed to JavaScript: it reads common settings (id, hidden, weight,
 * event handler, display options, read-only, type) from a Configuration, lets each subclass
 * declare its properties, events and interfaces, and creates the Android view on demand. Setters
 * convert JS values through ConversionUtils, and most push a FieldProperty into propertySubject,
 * which getObservable delivers on the main thread. A field's width in a row comes from
 * DisplayOptions, or from the subclass's getAutoPercentage when the width is "auto". toJava turns
 * JS handler objects into Java interfaces whether or not a script call is running.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.EventHandler;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.models.EventDispatcher;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

@CustomWrap
public abstract class Field {

  private DisplayOptions displayOptions;
  private EventDispatcher eventDispatcher;
  private boolean hidden;
  private String id;
  private int weight;

  protected String type;
  protected View view;
  protected boolean readOnly;

  private final List<JsInterface> interfaces;
  private final List<Event> events;
  private final List<FieldProperty> properties;

  protected final Context context;
  protected final Configuration config;

  /**
   * A PublishSubject does not replay, so property changes fired during construction reach no one;
   * observers only see changes made after they subscribe.
   */
  PublishSubject<FieldProperty> propertySubject;

  public Field(Context context, Configuration config) {
    // The subject and dispatcher are created before the setters below because setHidden,
    // setEventHandler and others use them.
    propertySubject = PublishSubject.create();
    eventDispatcher = new EventDispatcher();

    events = new ArrayList<>();
    interfaces = new ArrayList<>();
    properties = new ArrayList<>();

    this.context = context;
    this.config = config;

    setId(config.get(FieldProperty.ID));
    setHidden(config.get(FieldProperty.HIDDEN));
    setWeight(config.get(FieldProperty.WEIGHT));
    setEventHandler(config.get(FieldProperty.EVENT_HANDLER));
    // The cast requires a Map here; a null entry gives default options, and any non-Map value
    // fails the cast.
    setDisplayOptions((Map) config.get(FieldProperty.DISPLAY_OPTIONS));
    setReadOnly(config.get(FieldProperty.READ_ONLY));

    // These hooks run inside the base constructor, before the subclass constructor body, so
    // subclass fields are still unset while they execute.
    addProperties(properties);
    addEvents(events);
    addInterfaces(interfaces);

    // type is read last and only here; with no setter, it keeps its configured value.
    type = ConversionUtils.jsObjectToString(config.get(FieldProperty.TYPE), "");
  }

  @NonNull public View createView() {
    // The view is kept so that getView and getParent work; both return null before this is called.
    view = createView(context);
    return view;
  }

  @ExposeToJs
  public Map getDisplayOptions() {
    return displayOptions != null ? displayOptions.getConfig() : Collections.emptyMap();
  }

  public EventDispatcher getEventDispatcher() {
    return eventDispatcher;
  }

  @ExposeToJs
  public EventHandler getEventHandler() {
    return eventDispatcher != null ? eventDispatcher.getEventHandler() : null;
  }

  @ExposeToJs
  public Object getHidden() {
    return hidden;
  }

  @ExposeToJs
  public Object getId() {
    return id;
  }

  public DisplayOptions getJavaDisplayOptions() {
    return displayOptions;
  }

  public int getJavaWeight() {
    return weight;
  }

  @ExposeToJs
  public List<String> getJsEvents() {
    // Maps each Event to its name synchronously; blockingGet returns at once because the source is
    // an in-memory list.
    return Observable.fromIterable(events)
        .map(new Function<Event, String>() {
          @Override public String apply(@NonNull Event event)
              throws Exception {
            return event.getName();
          }
        }).toList().blockingGet();
  }

  @ExposeToJs
  public List getJsInterfaces() {
    return Observable.fromIterable(interfaces)
        .map(new Function<JsInterface, String>() {
          @Override public String apply(@NonNull JsInterface jsInterface)
              throws Exception {
            return jsInterface.getName();
          }
        }).toList().blockingGet();
  }

  @ExposeToJs
  public List<String> getJsProperties() {
    return Observable.fromIterable(properties)
        .map(new Function<FieldProperty, String>() {
          @Override public String apply(@NonNull FieldProperty property)
              throws Exception {
            return property.getName();
          }
        }).toList().blockingGet();
  }

  public Observable<FieldProperty> getObservable() {
    // Setters may emit from any thread, but observers receive the changes on the main thread.
    return propertySubject.observeOn(AndroidSchedulers.mainThread());
  }

  @Nullable public ViewParent getParent() {
    return view != null ? view.getParent() : null;
  }

  @ExposeToJs
  public Object getReadOnly() {
    return readOnly;
  }

  @ExposeToJs
  public Object getType() {
    return type;
  }

  @Nullable public View getView() {
    return view;
  }

  public int getVisibility() {
    // GONE rather than INVISIBLE, so a hidden field takes no layout space.
    return hidden ? View.GONE : View.VISIBLE;
  }

  @ExposeToJs
  public Object getWeight() {
    return weight;
  }

  /**
   * For a fixed width of 0.5 this returns 0.5 and ignores both arguments; when auto is set, the
   * subclass gets the same arguments.
   */
  public double getWidthPercentage(int containerWidth, double occupiedSpace) {
    if (displayOptions == null) {
      return 1;
    } else {
      return displayOptions.isAuto() ? getAutoPercentage(containerWidth, occupiedSpace)
          : displayOptions.getWidth();
    }
  }

  @ExposeToJs
  public abstract boolean isFieldFocusable();

  public boolean isEnabled() {
    return !readOnly;
  }

  public abstract void requestFieldFocus();

  @ExposeToJs
  public void setDisplayOptions(Map displayOptions) {
    // A null map yields default options, so displayOptions is never null after construction.
    if (displayOptions != null) {
      this.displayOptions = new DisplayOptions(displayOptions);
    } else {
      this.displayOptions = new DisplayOptions();
    }
    propertySubject.onNext(FieldProperty.DISPLAY_OPTIONS);
  }

  @ExposeToJs
  public void setEventHandler(Object eventHandler) {
    // A JS object or function becomes an EventHandler adapter. Null clears the handler.
    eventDispatcher.setEventHandler((EventHandler) toJava(eventHandler, EventHandler.class));
  }

  @ExposeToJs
  public void setHidden(Object hidden) {
    this.hidden = ConversionUtils.jsObjectToBoolean(hidden, false);
    propertySubject.onNext(FieldProperty.HIDDEN);
  }

  @ExposeToJs
  public void setId(Object id) {
    // Unlike most setters, setId and setWeight emit no property change.
    this.id = ConversionUtils.jsObjectToString(id, "");
  }

  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void setReadOnly(Object readOnly) {
    // Exposed to run on the UI thread; isEnabled returns the inverse of this flag.
    this.readOnly = ConversionUtils.jsObjectToBoolean(readOnly, false);
    propertySubject.onNext(FieldProperty.READ_ONLY);
  }

  @ExposeToJs
  public void setWeight(Object weight) {
    this.weight = ConversionUtils.jsObjectToInt(weight, 0);
  }

  @CallSuper protected void addProperties(List<FieldProperty> properties) {
    properties.add(FieldProperty.ID);
    properties.add(FieldProperty.HIDDEN);
    properties.add(FieldProperty.WEIGHT);
    properties.add(FieldProperty.TYPE);
    properties.add(FieldProperty.DISPLAY_OPTIONS);
    properties.add(FieldProperty.EVENT_HANDLER);
    properties.add(FieldProperty.READ_ONLY);
  }

  protected abstract void addEvents(List<Event> events);

  protected abstract void addInterfaces(List<JsInterface> interfaces);

  @NonNull protected abstract View createView(Context context);

  protected abstract double getAutoPercentage(int containerWidth, double occupiedSpace);

  /**
   * Converts a JS value to the Java type, a JS object to an interface adapter. Works on any
   * thread, so also in constructors run on the UI thread.
   */
  protected static Object toJava(final Object value, final Class<?> type) {
    // Each enterContext is paired with the exitContext in the finally block, even when the
    // conversion throws.
    org.mozilla.javascript.Context cx = JsHelper.enterContext();
    try {
      // Inside a running script call, the value is converted directly in that call's scope.
      if (ScriptRuntime.hasTopCall(cx)) return JsHelper.jsToJava(value, type);
      // Outside a JS call (on the UI thread) Rhino's interface adapters need a top call scope.
      Scriptable scope = WeltaliaApp.getJsScope();
      // Otherwise the conversion runs as a new top call, with the app's global JS scope as both
      // the scope and the this object.
      return ScriptRuntime.doTopCall(new Callable() {
        @Override
        public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
          return JsHelper.jsToJava(value, type);
        }
      }, cx, scope, scope, new Object[0]);
    } finally {
      JsHelper.exitContext();
    }
  }
}
