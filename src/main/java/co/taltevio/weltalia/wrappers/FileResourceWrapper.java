/*
 * Exposes two read-only values of a FileResource, src and origin, by passing the calls straight
 * through on the calling thread with no conversion.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for FileResource.
 */
@CustomWrapGen
public class FileResourceWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FileResource.class;
    private FileResource javaObject;

    public FileResourceWrapper(FileResource javaObject) {
        this.javaObject = javaObject;
    }

    /**
     * Returned as Object, so the script receives whatever type the resource holds.
     */
    public Object getSrc() {
        return javaObject.getSrc();
    }

    public Object getOrigin() {
        return javaObject.getOrigin();
    }

    public FileResource unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
