/*
 * Lets scripts read and change an ActionField's icon, style and value. Getters return the field's
 * values unchanged. Each setter first converts the script value with JsHelper.jsToJava, then calls
 * the field's setter directly. unwrap and getWrappedClass return the field and its class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.ActionField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for ActionField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class ActionFieldWrapper extends FieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = ActionField.class;
	/**
	 * This is the same object the superclass receives, kept here with its exact type so the
	 * ActionField accessors need no cast.
	 */
	private ActionField javaObject;
	
	public ActionFieldWrapper(ActionField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public FileResource getIcon() {
		return javaObject.getIcon();
	}
	public Object getStyle() {
		return javaObject.getStyle();
	}
	public Object getValue() {
		return javaObject.getValue();
	}
	public void setIcon(final Object val) {
		// Only the icon is converted to a specific type, FileResource; style and value pass
		// through as plain objects.
		final FileResource js_val = (FileResource) JsHelper.jsToJava(val, FileResource.class);
		javaObject.setIcon(js_val);
	}
	public void setStyle(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setStyle(js_val);
	}
	public void setValue(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public ActionField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
