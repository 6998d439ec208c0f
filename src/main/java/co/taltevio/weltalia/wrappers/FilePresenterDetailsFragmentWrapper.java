/*
 * Wraps a FilePresenterDetailsFragment without adding script methods of its own. Scripts see only
 * what BaseFragmentWrapper exposes, plus unwrap and getWrappedClass, which report this fragment
 * and its class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.FilePresenterDetailsFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Exposes a FilePresenterDetailsFragment to scripts with the common card API.
 */
@CustomWrapGen
public class FilePresenterDetailsFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FilePresenterDetailsFragment.class;
    /**
     * Same object as passed to super, kept typed for unwrap.
     */
    private FilePresenterDetailsFragment javaObject;

    public FilePresenterDetailsFragmentWrapper(FilePresenterDetailsFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public FilePresenterDetailsFragment unwrap() {
        return javaObject;
    }

    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}
