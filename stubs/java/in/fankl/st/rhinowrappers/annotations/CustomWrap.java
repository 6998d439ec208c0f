// Stand-in for the rhinowrappers annotation library, which no registry serves: the app's
// wrappers are written by hand, so the annotations only mark the classes.
package in.fankl.st.rhinowrappers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose JS view is the wrapper of the same simple name plus "Wrapper". */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface CustomWrap {
    /** Whether the wrapper extends the wrapper of the nearest wrapped superclass. */
    boolean inherit() default false;
}
