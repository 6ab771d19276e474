/*
 * A field descriptor as AnnotationCollector.build makes it: the field's name and its annotations
 * by annotation type.
 */
package unnamed;

import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
