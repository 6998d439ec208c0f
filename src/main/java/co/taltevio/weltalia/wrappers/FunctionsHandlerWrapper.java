/*
 * Holds a FunctionsHandler for scripts without exposing any of its methods. The only methods
 * defined are unwrap, which returns the handler itself, and getWrappedClass, which reports
 * FunctionsHandler.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.jsexposed.FunctionsHandler;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for FunctionsHandler.
 */
@CustomWrapGen
public class FunctionsHandlerWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FunctionsHandler.class;
    /**
     * Set once, by the constructor.
     */
    private FunctionsHandler javaObject;

    public FunctionsHandlerWrapper(FunctionsHandler javaObject) {
        this.javaObject = javaObject;
    }

    public FunctionsHandler unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
