/*
 * Exposes a SelectField's options, placeholder and value to scripts, on top of the required flag
 * and error display inherited from ValidatedFieldWrapper. Getters return the field's values
 * unchanged. Setters convert their argument with JsHelper.jsToJava, targeting Object, before
 * passing it on.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.SelectField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for SelectField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class SelectFieldWrapper extends ValidatedFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = SelectField.class;
	/**
	 * Same SelectField that ValidatedFieldWrapper received, kept typed for the select-specific
	 * calls.
	 */
	private SelectField javaObject;
	
	public SelectFieldWrapper(SelectField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getOptions() {
		return javaObject.getOptions();
	}
	public Object getPlaceholder() {
		return javaObject.getPlaceholder();
	}
	public Object getValue() {
		return javaObject.getValue();
	}
	public void setOptions(final Object val) {
		// Targeting Object.class means no particular shape is required of the options in this
		// wrapper.
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setOptions(js_val);
	}
	public void setPlaceholder(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setPlaceholder(js_val);
	}
	public void setValue(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public SelectField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
