package co.taltevio.weltalia.fields;

/**
 * Interfaces a field offers to JS. getName is the name JS sees, the same one cards report.
 */
public enum JsInterface {

  FIELD_GROUP("FieldGroup");

  private final String name;

  JsInterface(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
