/*
 * Gives scripts the colors and value of a GraphField, while label access comes from
 * LabelFieldWrapper. Getters pass straight through. Setters convert their argument with
 * JsHelper.jsToJava, targeting Object, before handing it to the field.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.GraphField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for GraphField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class GraphFieldWrapper extends LabelFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = GraphField.class;
	/**
	 * Same GraphField that LabelFieldWrapper received, kept typed so the graph-specific methods
	 * need no cast.
	 */
	private GraphField javaObject;
	
	public GraphFieldWrapper(GraphField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getColors() {
		return javaObject.getColors();
	}
	public Object getValue() {
		return javaObject.getValue();
	}
	public void setColors(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setColors(js_val);
	}
	public void setValue(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public GraphField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
