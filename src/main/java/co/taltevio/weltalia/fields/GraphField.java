package co.taltevio.weltalia.fields;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.GraphView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Wrapper;

/**
 * A pie chart or a chart of vertical stacked bars. The value is a list of entries, each a number
 * or a list of numbers (a bar's stack; a pie slice takes their sum). colors is a list of colour
 * strings ("#rrggbb"), used in turn for slices or for the parts of each stack.
 */
@CustomWrap(inherit = true)
public class GraphField extends LabelField {

  private final Type graphType;
  private Object value;
  private List<double[]> entries;
  private Object colors;
  private int[] colorValues;

  GraphField(Context context, Configuration config, Type graphType) {
    super(context, config);

    this.graphType = graphType;

    setValue(config.get(FieldProperty.VALUE));
    setColors(config.get(FieldProperty.COLORS));
  }

  @ExposeToJs
  public Object getColors() {
    return colors;
  }

  public Type getGraphType() {
    return graphType;
  }

  /**
   * Colours parsed from colors; empty for the default colours.
   */
  public int[] getJavaColors() {
    return colorValues;
  }

  public List<double[]> getJavaValue() {
    return entries;
  }

  @ExposeToJs
  public Object getValue() {
    return value;
  }

  /**
   * Colours that cannot be parsed are left out.
   */
  @ExposeToJs
  public void setColors(Object colors) {
    List<Integer> parsed = new ArrayList<>();
    if (colors instanceof List) {
      for (Object color : (List) colors) {
        try {
          parsed.add(Color.parseColor(ConversionUtils.jsObjectToString(color, "")));
        } catch (IllegalArgumentException e) {
          // not a colour
        }
      }
    }

    int[] colorValues = new int[parsed.size()];
    for (int i = 0; i < colorValues.length; i++) {
      colorValues[i] = parsed.get(i);
    }
    this.colors = colors;
    this.colorValues = colorValues;
    propertySubject.onNext(FieldProperty.COLORS);
  }

  @ExposeToJs
  public void setValue(Object value) {
    List<double[]> entries = new ArrayList<>();
    if (value instanceof List) {
      for (Object entry : (List) value) {
        while (entry instanceof Wrapper) {
          entry = ((Wrapper) entry).unwrap();
        }
        List parts = entry instanceof List ? (List) entry : java.util.Collections.singletonList(entry);
        double[] stack = new double[parts.size()];
        for (int i = 0; i < stack.length; i++) {
          stack[i] = Math.max(0, ConversionUtils.jsObjectToDouble(parts.get(i), 0));
        }
        entries.add(stack);
      }
    }

    this.value = value;
    this.entries = entries;
    propertySubject.onNext(FieldProperty.VALUE);
  }

  @Override protected void addEvents(List<Event> events) {
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.VALUE);
    properties.add(FieldProperty.COLORS);
  }

  @Override protected View createView(Context context) {
    return new GraphView(context, this);
  }

  public enum Type {
    PIE, BAR
  }
}
