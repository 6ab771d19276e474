/*
 * Annotation giving a field number and a type, DEFAULT unless set.
 */
package unnamed;

public @interface ProtoField {
    int number();

    ProtoFieldType fieldType() default ProtoFieldType.DEFAULT;
}
