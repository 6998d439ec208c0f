/*
 * Lets scripts add, remove and replace the fields of a DefaultFragment. Each mutating method first
 * converts its script argument with JsHelper.jsToJava on the caller's thread. It then hands a
 * Runnable to JsHelper.runOnUiThread that makes the matching call on the fragment and returns no
 * result. getFields reads the list directly on the calling thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.DefaultFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

/**
 * Exposes a DefaultFragment to scripts. The field methods are applied on the UI thread.
 */
@CustomWrapGen
public class DefaultFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = DefaultFragment.class;
    /**
     * Same object that was given to the superclass constructor, kept here typed as DefaultFragment
     * so the field methods can be called without casts.
     */
    private DefaultFragment javaObject;

    public DefaultFragmentWrapper(DefaultFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void addField(final Object field, final int position) {
        // Converting and casting here, before the hand-off, means a value that is not a Field
        // fails in the script's own call rather than inside the Runnable.
        final Field js_field = (Field) JsHelper.jsToJava(field, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.addField(js_field, position);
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
        // The list is converted as a whole; its elements are passed on as they come out of
        // jsToJava, with no cast to Field for each element.
        final List js_fields = (List) JsHelper.jsToJava(fields, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.addFields(js_fields, position);
            }
        });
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

    public void setFields(final Object fields) {
        final List js_fields = (List) JsHelper.jsToJava(fields, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setFields(js_fields);
            }
        });
    }

    public List<Field> getFields() {
        return javaObject.getFields();
    }

    public DefaultFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
