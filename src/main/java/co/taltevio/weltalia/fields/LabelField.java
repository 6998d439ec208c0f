/*
 * Gives the labelled fields a label kept as text, "" when none, and published as LABEL, and fixes
 * their layout and focus: sized "auto" they take the share of the row left over, they declare no
 * JS interfaces, requestFieldFocus does nothing and isFieldFocusable answers false. Subclasses
 * call super.addProperties so LABEL joins their own list.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * Base of the fields with a label that never take focus and, sized "auto", take the rest of
 * their row.
 */
@CustomWrap(inherit = true)
public abstract class LabelField extends Field {

  private String label;

  LabelField(Context context, Configuration config) {
    super(context, config);

    setLabel(config.get(FieldProperty.LABEL));
  }

  public String getJavaLabel() {
    return label;
  }

  @ExposeToJs
  public Object getLabel() {
    return label;
  }

  @ExposeToJs
  public void setLabel(Object label) {
    this.label = ConversionUtils.jsObjectToString(label, "");
    propertySubject.onNext(FieldProperty.LABEL);
  }

  @Override protected void addInterfaces(List<JsInterface> interfaces) {
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.LABEL);
  }

  @Override protected double getAutoPercentage(int containerWidth, double occupiedSpace) {
    // containerWidth is not used; if the row's other fields occupy 0.25, this returns 0.75.
    return 1 - occupiedSpace;
  }

  @Override public void requestFieldFocus() {
  }

  @Override public boolean isFieldFocusable() {
    return false;
  }
}
