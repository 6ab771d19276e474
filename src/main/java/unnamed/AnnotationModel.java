/*
 * A loaded annotation: its class and its arguments by parameter name.
 */
package unnamed;

import java.util.Map;

public final class AnnotationModel {
    public final ClassKey classKey;
    public final Map arguments;

    public AnnotationModel(ClassKey classKey, Map arguments) {
        this.classKey = classKey;
        this.arguments = arguments;
    }
}
