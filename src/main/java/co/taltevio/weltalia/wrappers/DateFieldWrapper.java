/*
 * Adds a DateField's bounds, placeholder, time flag and value to what ValidatedFieldWrapper
 * exposes. Each setter converts the script value with JsHelper.jsToJava, using Object as the
 * target, and passes it straight to the field. No date parsing and no check against min or max
 * happens in this wrapper.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.DateField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for DateField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class DateFieldWrapper extends ValidatedFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = DateField.class;
	private DateField javaObject;
	
	public DateFieldWrapper(DateField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getMax() {
		return javaObject.getMax();
	}
	public Object getMin() {
		return javaObject.getMin();
	}
	public Object getPlaceholder() {
		return javaObject.getPlaceholder();
	}
	/**
	 * The getter returns a primitive boolean, yet setShowTime accepts any object; turning that
	 * object into a flag happens beyond this wrapper.
	 */
	public boolean getShowTime() {
		return javaObject.getShowTime();
	}
	public Object getValue() {
		return javaObject.getValue();
	}
	/**
	 * min and max are set separately, and nothing here compares the two.
	 */
	public void setMax(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setMax(js_val);
	}
	public void setMin(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setMin(js_val);
	}
	public void setPlaceholder(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setPlaceholder(js_val);
	}
	public void setShowTime(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setShowTime(js_val);
	}
	public void setValue(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public DateField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
