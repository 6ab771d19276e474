/*
 * Describes a Java field by its name and its reflected Field object.
 */
package unnamed;

import java.lang.reflect.Field;

public interface JvmFieldSignature extends NamedDescriptor, FlowOutput, ParameterContainer {
    String getFieldName();
    Field getField();
}
