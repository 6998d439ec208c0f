/*
 * Adds the required flag and error display to label access for scripts. getRequired returns a
 * primitive boolean, while setRequired accepts any script value converted to Object. showError
 * converts its argument the same way, and hideError takes no argument. Every call reaches the
 * field on the calling thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.ValidatedField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

/**
 * Script-facing wrapper for ValidatedField, the base of the validated field wrappers.
 */
public class ValidatedFieldWrapper extends LabelFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = ValidatedField.class;
	/**
	 * Typed reference to the object given to LabelFieldWrapper.
	 */
	private ValidatedField javaObject;
	
	public ValidatedFieldWrapper(ValidatedField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public boolean getRequired() {
		return javaObject.getRequired();
	}
	public void hideError() {
		javaObject.hideError();
	}
	public void setRequired(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setRequired(js_val);
	}
	public void showError(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.showError(js_val);
	}
	public ValidatedField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
