package unnamed;

/**
 * Annotation with a required number; fieldType defaults to mv3.DEFAULT.
 */
public @interface ProtoField2 {
    int number();

    mv3 fieldType() default mv3.DEFAULT;
}
