/*
 * Gathers annotations into a map keyed by annotation type and turns them into a FieldDescriptor
 * with the collector's name. build copies the map into an unmodifiable view, so later additions
 * never alter descriptors already built; with no annotations it uses the shared empty map.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AnnotationCollector {
    /**
     * Null until the first addAnnotation, unless the second constructor supplies a map.
     */
    public HashMap annotations;
    public final String name;
    /**
     * Member annotation role: annotations by member, and the loader that reads them.
     */
    public Object memberAnnotations;
    public Object loader;

    public AnnotationCollector(String name) {
        this.annotations = null;
        this.name = name;
    }

    public AnnotationCollector(HashMap map, String name) {
        this.name = name;
        this.annotations = map;
    }

    public FieldDescriptor build() {
        Map unmodifiableMap;
        if (this.annotations == null) {
            unmodifiableMap = Collections.EMPTY_MAP;
        } else {
            unmodifiableMap = Collections.unmodifiableMap(new HashMap(this.annotations));
        }
        return new FieldDescriptor(this.name, unmodifiableMap);
    }

    public void addAnnotation(Annotation annotation) {
        if (this.annotations == null) {
            this.annotations = new HashMap();
        }
        // Keyed by annotation type, so a second annotation of the same type replaces the first.
        this.annotations.put(annotation.annotationType(), annotation);
    }
}
