/*
 * Lists an annotation's element values as typed argument objects by reflectively invoking each
 * declared method of the annotation's class. Each value is wrapped by kind: enum, nested
 * annotation, object array, class, or a plain value. Equality and hashing go by the identity of
 * the wrapped annotation, not by the annotation's own equals, so two equal annotation instances
 * give unequal readers.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class AnnotationArgumentsReader extends ReflectElement {
   public final Annotation annotation;

   public AnnotationArgumentsReader(Annotation annotation) {
      super();
      annotation.getClass();
      this.annotation = annotation;
   }

   public final ArrayList getArguments() {
      try {
         Annotation annotation = this.annotation;
         // getDeclaredMethods returns no particular order, so argument order is not fixed.
         Method[] methods = ReflectClasses.javaClassOf(ReflectClasses.kotlinClassOf(annotation)).getDeclaredMethods();
         methods.getClass();
         ArrayList arguments = new ArrayList(methods.length);

         for(Method method : methods) {
            Object value = method.invoke(annotation);
            // Annotation element values cannot be null, so this check only guards that rule.
            value.getClass();
            PathPart name = PathPart.of(method.getName());
            Class valueClass = value.getClass();
            List knownTypes = ReflectTypes.KNOWN_TYPES;
            Object argument;
            // Enum is tested first, then annotation, then object array. Primitive arrays such as
            // int[] are not Object[], so they fall through to ValueArgument together with strings
            // and boxed primitives.
            if (Enum.class.isAssignableFrom(valueClass)) {
               argument = new EnumArgument(name, (Enum)value);
            } else if (value instanceof Annotation) {
               argument = new AnnotationArgument(name, (Annotation)value);
            } else if (value instanceof Object[]) {
               argument = new ArrayArgument(name, (Object[])value);
            } else if (value instanceof Class) {
               argument = new ClassArgument(name, (Class)value);
            } else {
               argument = new ValueArgument(name, value);
            }

            arguments.add(argument);
         }

         return arguments;
      } catch (Throwable thrown) {
         // Any reflection failure, checked or not, leaves unchanged and unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof AnnotationArgumentsReader) {
         Annotation otherAnnotation = ((AnnotationArgumentsReader)other).annotation;
         // Reference comparison, matching the identity hash below.
         return this.annotation == otherAnnotation;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return System.identityHashCode(this.annotation);
   }

   @Override
   public final String toString() {
      return AnnotationArgumentsReader.class.getName() + ": " + this.annotation;
   }

   // Rethrows checked reflection exceptions without wrapping them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
