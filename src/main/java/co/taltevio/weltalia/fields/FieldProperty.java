/*
 * Lists the property keys a field can have, each paired with the camel-case string returned by
 * getName. Fields read their configuration with these constants and publish them on
 * propertySubject to name the property that changed.
 */
package co.taltevio.weltalia.fields;

public enum FieldProperty {

    ACTION("action"),
    ADAPTER("adapter"),
    ALLOW_CUSTOM_INPUT("allowCustomInput"),
    BADGE("badge"),
    COLORS("colors"),
    CURRENT_INDEX("currentIndex"),
    DISPLAY_OPTIONS("displayOptions"),
    ERROR("error"),
    EVENT_HANDLER("eventHandler"),
    FOCUS("focus"),
    HEIGHT_LINES("heightLines"),
    HIDDEN("hidden"),
    ICON("icon"),
    ICON_PADDING("iconPadding"),
    ID("id"),
    INPUT_HEIGHT("inputHeight"),
    INPUT_TYPE("inputType"),
    LABEL("label"),
    MAX("max"),
    MIN("min"),
    OPTIONS("options"),
    PLACEHOLDER("placeholder"),
    READ_ONLY("readOnly"),
    REQUIRED("required"),
    SCALE_TYPE("scaleType"),
    SHOW_TIME("showTime"),
    SELECTED_KEY("selectedKey"),
    STYLE("style"),
    TOUCH_FEEDBACK("touchFeedback"),
    TYPE("type"),
    VALUE("value"),
    WEIGHT("weight");

    /**
     * Set once by the constructor from the constant's declaration.
     */
    private final String name;

    FieldProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
