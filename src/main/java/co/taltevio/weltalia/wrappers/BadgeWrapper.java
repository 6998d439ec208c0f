/*
 * Exposes a Badge to scripts for reading only. getText forwards to the badge, and unwrap and
 * getWrappedClass return the badge and its class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.models.Badge;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for Badge.
 */
@CustomWrapGen
public class BadgeWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = Badge.class;
    private Badge javaObject;

    public BadgeWrapper(Badge javaObject) {
        this.javaObject = javaObject;
    }

    public String getText() {
        return javaObject.getText();
    }

    public Badge unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
