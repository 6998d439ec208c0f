/*
 * Adds label access on top of FieldWrapper. getLabel passes straight through, and setLabel first
 * converts its script argument with JsHelper.jsToJava, targeting Object. Unlike the subclasses
 * built on it, it carries no CustomWrapGen annotation.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.LabelField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

/**
 * Script-facing wrapper for LabelField, the base of the labelled field wrappers.
 */
public class LabelFieldWrapper extends FieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = LabelField.class;
	/**
	 * Typed reference to the same object given to FieldWrapper.
	 */
	private LabelField javaObject;
	
	public LabelFieldWrapper(LabelField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getLabel() {
		return javaObject.getLabel();
	}
	public void setLabel(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setLabel(js_val);
	}
	public LabelField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
