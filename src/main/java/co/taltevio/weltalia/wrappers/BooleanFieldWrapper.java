/*
 * Adds a BooleanField's style and value to what ValidatedFieldWrapper exposes. Getters return the
 * field's values unchanged. Setters convert the script value with JsHelper.jsToJava, using Object
 * as the target, and hand it to the field.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.BooleanField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for BooleanField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class BooleanFieldWrapper extends ValidatedFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = BooleanField.class;
	private BooleanField javaObject;
	
	public BooleanFieldWrapper(BooleanField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getStyle() {
		return javaObject.getStyle();
	}
	public Object getValue() {
		return javaObject.getValue();
	}
	public void setStyle(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setStyle(js_val);
	}
	public void setValue(final Object val) {
		// No type check happens here, so any value jsToJava yields for an Object target reaches
		// setValue.
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public BooleanField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
