/*
 * Exposes an ImageField's action, badge, height in lines, scale type, style and value to scripts.
 * Each getter returns the field's own value unchanged, typed as Badge or FileResource where the
 * field declares it and as Object otherwise. Each setter converts its script argument with
 * JsHelper.jsToJava, targeting Object, and passes the result on in the same statement, so no Badge
 * or FileResource is built in this wrapper.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.Badge;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for ImageField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class ImageFieldWrapper extends LabelFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = ImageField.class;
	/**
	 * Same ImageField that LabelFieldWrapper received, kept typed so the image methods need no
	 * cast.
	 */
	private ImageField javaObject;
	
	public ImageFieldWrapper(ImageField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getAction() {
		return javaObject.getAction();
	}
	public Badge getBadge() {
		return javaObject.getBadge();
	}
	public Object getHeightLines() {
		return javaObject.getHeightLines();
	}
	public Object getScaleType() {
		return javaObject.getScaleType();
	}
	public Object getStyle() {
		return javaObject.getStyle();
	}
	public FileResource getValue() {
		return javaObject.getValue();
	}
	public void setAction(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setAction(js_val);
	}
	public void setBadge(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		// The argument stays an Object after conversion, even though getBadge returns a Badge.
		javaObject.setBadge(js_val);
	}
	public void setHeightLines(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setHeightLines(js_val);
	}
	public void setScaleType(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setScaleType(js_val);
	}
	public void setStyle(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setStyle(js_val);
	}
	public void setValue(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public ImageField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
