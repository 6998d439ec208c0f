package co.taltevio.weltalia.fields;

/**
 * Hands a value the user changed in a field's view back to its field.
 */
public interface OnValueChangeListener<T> {

  void onValueChange(T newValue);
}
