/*
 * Exposes an InputField to Rhino scripts on top of the base field wrapper. Getters read the field
 * directly. Setters convert the script value with JsHelper.jsToJava and apply it on the calling
 * thread, most of them as a plain Object left for the field to interpret. requestFieldFocus is the
 * only call here that is moved onto the UI thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.enums.CardTheme;
import co.taltevio.weltalia.fields.InputField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import org.mozilla.javascript.NativeObject;

@CustomWrapGen
public class InputFieldWrapper extends FieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = InputField.class;
	/**
	 * A narrower reference to the object also held by FieldWrapper, so InputField methods need no
	 * cast.
	 */
	private InputField javaObject;
	
	public InputFieldWrapper(InputField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public CardTheme getTheme() {
		return javaObject.getTheme();
	}
	public void setTheme(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setTheme(js_val);
	}
	public ListItemAdapter getAdapter() {
		return javaObject.getAdapter();
	}
	public boolean getAllowCustomInput() {
		return javaObject.getAllowCustomInput();
	}
	public FileResource getIcon() {
		return javaObject.getIcon();
	}
	public boolean getIconPadding() {
		return javaObject.getIconPadding();
	}
	public String getKeyboardAction() {
		return javaObject.getKeyboardAction();
	}
	public String getLabel() {
		return javaObject.getLabel();
	}
	public String getPlaceholder() {
		return javaObject.getPlaceholder();
	}
	public boolean getRequired() {
		return javaObject.getRequired();
	}
	public String getSelectedKey() {
		return javaObject.getSelectedKey();
	}
	public String getValue() {
		return javaObject.getValue();
	}
	public void hideError() {
		javaObject.hideError();
	}
	/**
	 * Focus is a view operation, and Android view changes belong on the UI thread, so the request
	 * is posted rather than run on the script's thread.
	 */
	public void requestFieldFocus() {
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.requestFieldFocus();
			}
		});
	}
	/**
	 * Converted to the ListItemAdapter interface before it reaches the field, unlike most setters
	 * here, which pass a plain Object.
	 */
	public void setAdapter(final Object adapter) {
		final ListItemAdapter js_adapter = (ListItemAdapter) JsHelper.jsToJava(adapter, ListItemAdapter.class);
		javaObject.setAdapter(js_adapter);
	}
	public void setAllowCustomInput(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setAllowCustomInput(js_val);
	}
	/**
	 * Kept as a NativeObject, so the field receives a script object rather than a converted Java
	 * value, even though getIcon hands back a FileResource.
	 */
	public void setIcon(final Object uri) {
		final NativeObject js_uri = (NativeObject) JsHelper.jsToJava(uri, NativeObject.class);
		javaObject.setIcon(js_uri);
	}
	public void setIconPadding(final Object padding) {
		Object js_padding = JsHelper.jsToJava(padding, Object.class);
		javaObject.setIconPadding(js_padding);
	}
	/**
	 * The only setter here that converts to String; other text setters such as setLabel and
	 * setPlaceholder pass a plain Object.
	 */
	public void setKeyboardAction(final Object inputType) {
		final String js_inputType = (String) JsHelper.jsToJava(inputType, String.class);
		javaObject.setKeyboardAction(js_inputType);
	}
	public void setLabel(final Object label) {
		Object js_label = JsHelper.jsToJava(label, Object.class);
		javaObject.setLabel(js_label);
	}
	public void setPlaceholder(final Object placeholder) {
		Object js_placeholder = JsHelper.jsToJava(placeholder, Object.class);
		javaObject.setPlaceholder(js_placeholder);
	}
	public void setRequired(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setRequired(js_val);
	}
	public void setSelectedKey(final Object val) {
		final Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setSelectedKey(js_val);
	}
	public void setValue(final Object value) {
		Object js_value = JsHelper.jsToJava(value, Object.class);
		javaObject.setValue(js_value);
	}
	/**
	 * showError accepts any script value, and like hideError it acts on the calling thread.
	 */
	public void showError(final Object error) {
		Object js_error = JsHelper.jsToJava(error, Object.class);
		javaObject.showError(js_error);
	}
	public InputField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
