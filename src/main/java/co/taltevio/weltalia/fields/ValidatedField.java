package co.taltevio.weltalia.fields;

import android.content.Context;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * Base of the labelled fields that JS validates: they carry a required flag and show the error
 * text JS sets with showError until hideError.
 */
@CustomWrap(inherit = true)
public abstract class ValidatedField extends LabelField {

  private boolean required;
  private String error = "";

  ValidatedField(Context context, Configuration config) {
    super(context, config);

    setRequired(config.get(FieldProperty.REQUIRED));
  }

  public String getError() {
    return error;
  }

  @ExposeToJs
  public boolean getRequired() {
    return required;
  }

  @ExposeToJs
  public void hideError() {
    error = "";
    propertySubject.onNext(FieldProperty.ERROR);
  }

  @ExposeToJs
  public void setRequired(Object required) {
    this.required = ConversionUtils.jsObjectToBoolean(required, false);
  }

  @ExposeToJs
  public void showError(Object error) {
    this.error = ConversionUtils.jsObjectToString(error, "");
    propertySubject.onNext(FieldProperty.ERROR);
  }

  /** Each validated field reports its user's edits. */
  @Override protected void addEvents(List<Event> events) {
    events.add(Event.CHANGE_VALUE);
  }

  @Override protected void addProperties(List<FieldProperty> properties) {
    super.addProperties(properties);

    properties.add(FieldProperty.REQUIRED);
    properties.add(FieldProperty.ERROR);
  }
}
