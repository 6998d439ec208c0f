/*
 * Wraps a SeparatorField with no script methods of its own. Its label is read and set through
 * LabelFieldWrapper, and unwrap and getWrappedClass report the separator itself.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.SeparatorField;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for SeparatorField, which adds nothing to LabelField for JS.
 */
@CustomWrapGen
public class SeparatorFieldWrapper extends LabelFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = SeparatorField.class;
	/**
	 * Typed reference to the object given to LabelFieldWrapper.
	 */
	private SeparatorField javaObject;
	
	public SeparatorFieldWrapper(SeparatorField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public SeparatorField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
