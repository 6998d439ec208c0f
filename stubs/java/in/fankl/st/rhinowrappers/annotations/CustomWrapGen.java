// Stand-in for the rhinowrappers annotation library, which no registry serves.
package in.fankl.st.rhinowrappers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a wrapper class that CustomWrappersGen hands out. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface CustomWrapGen {
}
