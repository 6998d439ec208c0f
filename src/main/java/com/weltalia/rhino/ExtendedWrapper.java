package com.weltalia.rhino;

import org.mozilla.javascript.Wrapper;

/**
 * A JS view of a Java object; unwrap() returns the object, getWrappedClass() its class.
 */
public interface ExtendedWrapper extends Wrapper {
    Class getWrappedClass();
}
