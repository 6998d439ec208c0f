/*
 * Exposes a CardAction's id and title to scripts, and only the title can be changed. setTitle
 * converts the script value before setting it, on the calling thread, with no hop to the UI
 * thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.CardAction;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for CardAction.
 */
@CustomWrapGen
public class CardActionWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = CardAction.class;
    private CardAction javaObject;

    public CardActionWrapper(CardAction javaObject) {
        this.javaObject = javaObject;
    }

    public String getId() {
        return javaObject.getId();
    }

    public String getTitle() {
        return javaObject.getTitle();
    }

    public void setTitle(final Object title) {
        // Unlike the field wrappers' value setters, the title is converted with String as the
        // target rather than Object.
        String js_title = (String) JsHelper.jsToJava(title, String.class);
        javaObject.setTitle(js_title);
    }

    public CardAction unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
