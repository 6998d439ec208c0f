/*
 * Exposes a Field to Rhino scripts as a thin pass-through. Getters return the field's values
 * directly. Setters convert the script value with JsHelper.jsToJava, mostly to a plain Object that
 * the field then interprets, and apply it on the calling thread. setReadOnly is the only setter
 * here that applies on the UI thread, and subclasses extend the wrapper for more specific field
 * types.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.EventHandler;

import com.weltalia.rhino.ExtendedWrapper;

import java.util.List;
import java.util.Map;

public class FieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = Field.class;
	/**
	 * Typed as Field; subclasses keep their own narrower reference to the same object.
	 */
	private Field javaObject;

	public FieldWrapper(Field javaObject){
		this.javaObject = javaObject;
	}

	public boolean isFieldFocusable() {
		return javaObject.isFieldFocusable();
	}
	public Map getDisplayOptions() {
		return javaObject.getDisplayOptions();
	}
	public EventHandler getEventHandler() {
		return javaObject.getEventHandler();
	}
	public Object getHidden() {
		return javaObject.getHidden();
	}
	public Object getId() {
		return javaObject.getId();
	}
	public List<String> getJsEvents() {
		return javaObject.getJsEvents();
	}
	public List getJsInterfaces() {
		return javaObject.getJsInterfaces();
	}
	public List<String> getJsProperties() {
		return javaObject.getJsProperties();
	}
	public Object getReadOnly() {
		return javaObject.getReadOnly();
	}
	public Object getType() {
		return javaObject.getType();
	}
	public Object getWeight() {
		return javaObject.getWeight();
	}
	public void setDisplayOptions(final Object val) {
		// The only setter here that asks for a Map, so a script object arrives as a Map rather
		// than as an opaque value.
		Map js_val = (Map) JsHelper.jsToJava(val, Map.class);
		javaObject.setDisplayOptions(js_val);
	}
	public void setEventHandler(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setEventHandler(js_val);
	}
	public void setHidden(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setHidden(js_val);
	}
	public void setId(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setId(js_val);
	}
	public void setReadOnly(final Object val) {
		final Object js_val = JsHelper.jsToJava(val, Object.class);
		// Posted rather than applied directly, so the change lands on the UI thread; the value is
		// converted first and captured as final.
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.setReadOnly(js_val);
			}
		});
	}
	public void setWeight(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setWeight(js_val);
	}
	public Field unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}

}
