/*
 * Wraps a RichTextField with no methods of its own beyond unwrap and getWrappedClass. Value access
 * comes from TextFieldWrapper and label access from LabelFieldWrapper.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.RichTextField;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

/**
 * Script-facing wrapper for RichTextField, which adds nothing to TextField for JS.
 */
@CustomWrapGen
public class RichTextFieldWrapper extends TextFieldWrapper implements ExtendedWrapper{

	public static final Class WRAPPED_CLASS = RichTextField.class;
	/**
	 * Typed reference to the same object passed to TextFieldWrapper.
	 */
	private RichTextField javaObject;
	
	public RichTextFieldWrapper(RichTextField javaObject){
		super(javaObject);
		this.javaObject = javaObject;
	}
	
	public RichTextField unwrap(){
		return javaObject;
	}
	public Class getWrappedClass(){
		return WRAPPED_CLASS;
	}
}
