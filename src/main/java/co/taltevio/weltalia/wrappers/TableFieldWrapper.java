/*
 * Exposes a TableField's value to scripts, on top of label access from LabelFieldWrapper. getValue
 * passes straight through, and setValue converts its argument with JsHelper.jsToJava, targeting
 * Object, before handing it on.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.TableField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for TableField. Its setters run on the calling thread.
 */
@CustomWrapGen
public class TableFieldWrapper extends LabelFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = TableField.class;
	/**
	 * Same TableField that LabelFieldWrapper received, kept typed for the value calls.
	 */
	private TableField javaObject;
	
	public TableFieldWrapper(TableField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public Object getValue() {
		return javaObject.getValue();
	}
	public void setValue(final Object val) {
		Object js_val = JsHelper.jsToJava(val, Object.class);
		javaObject.setValue(js_val);
	}
	public TableField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
