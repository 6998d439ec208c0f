/*
 * Adds the child-field operations of a GroupField to the base field wrapper. The operations that
 * add, remove or replace children, and setReadOnly, convert their arguments on the calling thread
 * and run on the UI thread. fieldsLaidOut, getLabel and setLabel act directly. Inherited
 * FieldWrapper methods still work through the superclass's reference to the same object.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.GroupField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class GroupFieldWrapper extends FieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = GroupField.class;
	/**
	 * Hides FieldWrapper's reference so that GroupField methods can be called without a cast; both
	 * references point to the object passed to the constructor.
	 */
	private GroupField javaObject;
	
	public GroupFieldWrapper(GroupField javaObject) {
		super(javaObject);
		this.javaObject = javaObject;
	}
	/**
	 * position is passed through jsToJava and unboxed before the runnable is built, so both values
	 * are fixed by the time it is posted and applied together.
	 */
	public void addField(final Object field, final int position) {
		final Field js_field = (Field) JsHelper.jsToJava(field, Field.class);
		final int js_position = (Integer) JsHelper.jsToJava(position, Integer.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.addField(js_field,js_position);
			}
		});
	}
	public void addField(final Object field) {
		final Field js_field = (Field) JsHelper.jsToJava(field, Field.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.addField(js_field);
			}
		});
	}
	public void addFields(final Object fields, final int position) {
		final List js_fields = (List) JsHelper.jsToJava(fields, List.class);
		final int js_position = (Integer) JsHelper.jsToJava(position, Integer.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.addFields(js_fields,js_position);
			}
		});
	}
	public boolean fieldsLaidOut() {
		return javaObject.fieldsLaidOut();
	}
	public Object getLabel() {
		return javaObject.getLabel();
	}
	public void removeField(final Object field) {
		final Field js_field = (Field) JsHelper.jsToJava(field, Field.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.removeField(js_field);
			}
		});
	}
	public void removeFields(final Object fields) {
		final List js_fields = (List) JsHelper.jsToJava(fields, List.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.removeFields(js_fields);
			}
		});
	}
	/**
	 * Takes a script list of fields, converts it to a List on the calling thread and hands it to
	 * the group on the UI thread.
	 */
	public void setFields(final Object fields) {
		final List js_fields = (List) JsHelper.jsToJava(fields, List.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.setFields(js_fields);
			}
		});
	}
	public void setLabel(final Object label) {
		Object js_label = JsHelper.jsToJava(label, Object.class);
		javaObject.setLabel(js_label);
	}
	/**
	 * Overrides the inherited setReadOnly with the same UI-thread posting, calling through the
	 * GroupField reference.
	 */
	public void setReadOnly(final Object val) {
		final Object js_val = JsHelper.jsToJava(val, Object.class);
		JsHelper.runOnUiThread(new Runnable() {
			public void run() {
				javaObject.setReadOnly(js_val);
			}
		});
	}
	public GroupField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}

}
