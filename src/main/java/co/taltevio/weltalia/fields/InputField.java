/*
 * A text input field whose state is read from a Configuration at construction and changed later
 * through setters that JavaScript can call. Most setters convert the incoming object with
 * ConversionUtils and then publish the changed FieldProperty on propertySubject, so the InputView
 * can refresh. setRequired, setAllowCustomInput and setSelectedKey store their value without
 * publishing. The configured type (inputType, else type) fixes the multi-line flag and the Android
 * InputType bits at construction. The view writes user edits straight back into value through its
 * change listener.
 */
package co.taltevio.weltalia.fields;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import co.taltevio.weltalia.enums.CardTheme;
import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.InputView;
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

@CustomWrap(inherit = true)
public class InputField extends Field {

    private ListItemAdapter adapter;
    private boolean allowCustomInput;
    private FilePresenter icon;
    private String placeholder;
    private String label;
    private String value;
    private String selectedKey;
    private CardTheme theme;

    /**
     * Starts empty; showError sets the text and hideError empties it again.
     */
    private String error = "";

    private boolean iconPaddingEnabled;
    /**
     * Set by requestFieldFocus and cleared by isFieldFocusRequested.
     */
    private boolean fieldFocusRequested;
    private boolean required;
    private boolean multiLine;
    /**
     * Android InputType bits, fixed in the constructor from the configured type.
     */
    private final int inputType;

    @Override
    public boolean isFieldFocusable() {
        return true;
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void requestFieldFocus() {
        // Cleared when a view reads it.
        fieldFocusRequested = true;
        // Publishing FOCUS prompts the view to read, and so consume, the request.
        propertySubject.onNext(FieldProperty.FOCUS);
    }

    InputField(Context context, Configuration config) {

        super(context, config);

        setValue(config.get(FieldProperty.VALUE));

        setLabel(config.get(FieldProperty.LABEL));

        setAdapter((ListItemAdapter) toJava(config.get(FieldProperty.ADAPTER), ListItemAdapter.class));

        setPlaceholder(config.get(FieldProperty.PLACEHOLDER));

        setIconPadding(config.get(FieldProperty.ICON_PADDING));

        // The configured icon must be a NativeObject or null, or this cast fails.
        setIcon((NativeObject) config.get(FieldProperty.ICON));

        setRequired(config.get(FieldProperty.REQUIRED));

        setAllowCustomInput(config.get(FieldProperty.ALLOW_CUSTOM_INPUT));

        setSelectedKey(config.get(FieldProperty.SELECTED_KEY));

        // The STYLE property supplies the card theme.
        setTheme(config.get(FieldProperty.STYLE));

        // multiLine must be set before inputType, because the string input type reads it.
        multiLine = isInputMultiLine(config);

        inputType = getInputType(config);
    }

    @ExposeToJs
    public CardTheme getTheme() {
        return theme;
    }

    @ExposeToJs
    public void setTheme(Object styleObject) {
        this.theme = CardTheme.fromString(ConversionUtils.jsObjectToString(styleObject, ""));
        propertySubject.onNext(FieldProperty.STYLE);
    }

    @ExposeToJs
    public ListItemAdapter getAdapter() {

        return this.adapter;
    }

    @ExposeToJs
    public boolean getAllowCustomInput() {

        return this.allowCustomInput;
    }

    public String getError() {
        return error;
    }

    @ExposeToJs
    public FileResource getIcon() {
        // Null when no icon is set; otherwise the presenter's resource.
        return this.icon != null ? this.icon.getResource() : null;
    }

    @ExposeToJs
    public boolean getIconPadding() {

        return this.iconPaddingEnabled;
    }

    public int getInputType() {
        return inputType;
    }

    public FilePresenter getJavaIcon() {
        return this.icon;
    }

    @ExposeToJs
    public String getKeyboardAction() {

        return "";
    }

    @ExposeToJs
    public String getLabel() {

        return this.label;
    }

    @ExposeToJs
    public String getPlaceholder() {
        return placeholder;
    }

    @ExposeToJs
    public boolean getRequired() {
        return required;
    }

    @ExposeToJs
    public String getSelectedKey() {

        return this.selectedKey;
    }

    @ExposeToJs
    public String getValue() {

        return this.value;
    }

    @ExposeToJs
    public void hideError() {

        error = "";

        propertySubject.onNext(FieldProperty.ERROR);
    }

    public boolean isAutocompleteField() {

        // Compares the inherited type string with the autocomplete key, ignoring case.
        return FieldType.AUTOCOMPLETE.getKey().equalsIgnoreCase(type);
    }

    /**
     * Reading the request consumes it, so only one view takes the focus.
     */
    public boolean isFieldFocusRequested() {
        boolean requested = fieldFocusRequested;
        fieldFocusRequested = false;
        return requested;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public boolean isPasswordFieldType() {

        // Reads the configuration again on every call, so inputType takes precedence over type
        // here as well.
        return getBackwardsCompatibleFieldType(config) == FieldType.PASSWORD;
    }

    @ExposeToJs
    public void setAdapter(ListItemAdapter adapter) {

        // A non-null adapter gets a consumer that publishes ADAPTER again whenever its data
        // changes; null just clears the adapter, and ADAPTER is published in both cases.
        if (adapter != null) {

            this.adapter = adapter;

            this.adapter.setAdapterConsumer(new ItemAdapterConsumer() {

                @Override
                public void notifyDataChanged() {
                    propertySubject.onNext(FieldProperty.ADAPTER);
                }
            });

        } else {
            this.adapter = null;
        }

        propertySubject.onNext(FieldProperty.ADAPTER);
    }

    @ExposeToJs
    public void setAllowCustomInput(Object allowCustomInput) {

        // Like setRequired and setSelectedKey, this publishes no property change.
        this.allowCustomInput =
                ConversionUtils.jsObjectToBoolean(allowCustomInput, false);
    }

    @ExposeToJs
    public void setIcon(NativeObject icon) {

        if (icon != null) {
            // A null icon clears the presenter; ICON is published either way.
            this.icon = FilePresenterFactory.create(icon);
        } else {
            this.icon = null;
        }

        this.propertySubject.onNext(FieldProperty.ICON);
    }

    @ExposeToJs
    public void setIconPadding(Object iconPadding) {

        this.iconPaddingEnabled =
                ConversionUtils.jsObjectToBoolean(iconPadding, false);

        propertySubject.onNext(FieldProperty.ICON_PADDING);
    }

    @ExposeToJs
    public void setKeyboardAction(String keyboardAction) {

    }

    @ExposeToJs
    public void setLabel(Object label) {

        this.label = ConversionUtils.jsObjectToString(label, "");

        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setPlaceholder(Object placeholder) {

        this.placeholder = ConversionUtils.jsObjectToString(placeholder, "");

        propertySubject.onNext(FieldProperty.PLACEHOLDER);
    }

    @ExposeToJs
    public void setRequired(Object required) {
        this.required = ConversionUtils.jsObjectToBoolean(required, false);
    }

    @ExposeToJs
    public void setSelectedKey(Object selectedKey) {

        this.selectedKey = ConversionUtils.jsObjectToString(selectedKey, "");
    }

    @ExposeToJs
    public void setValue(Object value) {

        // Converted to a string with an empty string as the fallback, then VALUE is published.
        this.value = ConversionUtils.jsObjectToString(value, "");

        propertySubject.onNext(FieldProperty.VALUE);
    }

    @ExposeToJs
    public void showError(Object error) {

        // The converted text replaces any earlier error before ERROR is published.
        this.error = ConversionUtils.jsObjectToString(error, "");

        propertySubject.onNext(FieldProperty.ERROR);
    }

    @Override
    protected void addEvents(List<Event> events) {
        events.add(Event.BLUR);
        events.add(Event.FOCUS);
        events.add(Event.CHANGE_VALUE);
        events.add(Event.ITEM_SELECTED);
        events.add(Event.KEYBOARD_ACTION);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
        // no interfaces to add
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {

        super.addProperties(properties);

        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.PLACEHOLDER);
        properties.add(FieldProperty.ADAPTER);
        properties.add(FieldProperty.REQUIRED);
        properties.add(FieldProperty.ALLOW_CUSTOM_INPUT);
        properties.add(FieldProperty.SELECTED_KEY);
        properties.add(FieldProperty.ICON);
        properties.add(FieldProperty.ICON_PADDING);
    }

    @Override
    protected double getAutoPercentage(int containerWidth, double widthPassed) {
        // An auto-width input takes what is left of the row, so with 0.4 used it gets 0.6.
        return 1.0 - widthPassed;
    }

    @Override
    protected View createView(Context context) {
        return new InputView(context, this, new OnValueChangeListener<String>() {

            @Override
            public void onValueChange(String newValue) {
                // Writes the field directly instead of calling setValue, so edits made in the view
                // publish no VALUE change.
                InputField.this.value = newValue;
            }
        });
    }

    private FieldType getBackwardsCompatibleFieldType(Configuration config) {
        // inputType wins whenever the configuration contains it, even if type is also set;
        // otherwise type is used.
        return FieldType.fromString(
                        config.contains(FieldProperty.INPUT_TYPE)
                                ? ConversionUtils.jsObjectToString(config.get(FieldProperty.INPUT_TYPE), "")
                                : ConversionUtils.jsObjectToString(config.get(FieldProperty.TYPE), "")
                );
    }

    private int getInputType(Configuration config) {
        FieldType fieldType = getBackwardsCompatibleFieldType(config);

        // FAX and PHONE share the phone class; any type without a case is logged and treated as a
        // plain string.
        switch (fieldType) {
            case FAX:
            case PHONE:
                return getPhoneInputType();
            case TEXTAREA:
                return getTextAreaInputType();
            case EMAIL:
                return getEmailInputType();
            case URI:
                return getUriInputType();
            case NUMBER:
                return getNumberInputType();
            case PASSWORD:
                return getPasswordInputType();
            case STRING:
                return getStringInputType();
            default:
                Timber.e("Invalid InputType [%s]", fieldType);
                return getStringInputType();
        }
    }

    private int getStringInputType() {
        // A multi-line string adds the multi-line flag to the text class.
        return multiLine ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                : InputType.TYPE_CLASS_TEXT;
    }

    private boolean isInputMultiLine(Configuration config) {

        FieldType fieldType = getBackwardsCompatibleFieldType(config);
        String inputHeight = ConversionUtils.jsObjectToString(config.get(FieldProperty.INPUT_HEIGHT),
                "singleLine");

        // Example: a string type with no inputHeight defaults to singleLine and stays on one line,
        // while any other inputHeight makes it multi-line; textarea is always multi-line and every
        // other type never is.
        return fieldType == FieldType.TEXTAREA
                || (fieldType == FieldType.STRING && !"singleLine".equals(inputHeight));
    }

    private int getEmailInputType() {
        return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
    }

    private int getNumberInputType() {
        // Number class that allows a sign and a decimal point.
        return InputType.TYPE_NUMBER_VARIATION_NORMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_CLASS_NUMBER;
    }

    private int getPasswordInputType() {
        // Text class with the password variation.
        return InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
    }

    private int getPhoneInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    private int getTextAreaInputType() {
        return InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }

    private int getUriInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
    }

}
