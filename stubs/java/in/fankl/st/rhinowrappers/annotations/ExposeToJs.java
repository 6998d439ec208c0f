// Stand-in for the rhinowrappers annotation library, which no registry serves.
package in.fankl.st.rhinowrappers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that the class's wrapper offers to JS. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ExposeToJs {
    ExposeStyle style() default ExposeStyle.DIRECT;
}
