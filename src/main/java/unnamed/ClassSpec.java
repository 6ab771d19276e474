/*
 * Runtime-retained annotation that names a target class and whether it is required, which defaults
 * to true.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassSpec {
   boolean required() default true;

   Class targetClass();
}
