/*
 * Adds a CarouselField's adapter, current index and height in lines to what LabelFieldWrapper
 * exposes. Getters return the field's values unchanged. Each setter converts its argument with
 * JsHelper.jsToJava and calls the field directly, without posting to another thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for CarouselField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class CarouselFieldWrapper extends LabelFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = CarouselField.class;
	private CarouselField javaObject;
	
	public CarouselFieldWrapper(CarouselField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public PresenterItemAdapter getAdapter() {
		return javaObject.getAdapter();
	}
	public Object getCurrentIndex() {
		return javaObject.getCurrentIndex();
	}
	public Object getHeightLines() {
		return javaObject.getHeightLines();
	}
	public void setAdapter(final Object val) {
		// The adapter is converted with PresenterItemAdapter as the target, so a script object
		// becomes that interface here. The index and height reach the field as plain objects.
		final PresenterItemAdapter js_val = (PresenterItemAdapter) JsHelper.jsToJava(val, PresenterItemAdapter.class);
		javaObject.setAdapter(js_val);
	}
	public void setCurrentIndex(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setCurrentIndex(js_val);
	}
	public void setHeightLines(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setHeightLines(js_val);
	}
	public CarouselField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
