/*
 * Builds two static lookup tables from nullability annotation class ids to default type
 * qualifiers. qualifierMap covers NULL_MARKED, NULL_MARKED_OLD and NULL_UNMARKED over five
 * targets. typeQualifierDefaults combines that map with two defaults that apply to parameters
 * only.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class NullabilityQualifiers {
    public static final Map qualifierMap;
    public static final LinkedHashMap typeQualifierDefaults;

    static {
        // The five targets are fields, method return types, value parameters, type parameter
        // bounds and type use.
        AnnotationTarget[] annotationTargetArr = new AnnotationTarget[5];
        AnnotationTarget annotationTarget = AnnotationTarget.TYPE_PARAMETER_BOUNDS;
        AnnotationTarget annotationTarget2 = AnnotationTarget.TYPE_USE;
        annotationTargetArr[0] = AnnotationTarget.FIELD;
        annotationTargetArr[1] = AnnotationTarget.METHOD_RETURN_TYPE;
        AnnotationTarget annotationTarget3 = AnnotationTarget.VALUE_PARAMETER;
        annotationTargetArr[2] = annotationTarget3;
        annotationTargetArr[3] = annotationTarget;
        annotationTargetArr[4] = annotationTarget2;
        List set2 = ListFactory.listOf(annotationTargetArr);
        // set3 holds value parameters alone, so the two PARAMETERS_* entries apply only there.
        List set3 = ListFactory.singletonList(annotationTarget3);
        ClassId classIds = JavaAnnotations.NULL_MARKED;
        // Both marked annotations map to NOT_NULL qualifiers built with identical arguments, so
        // the old and current ids behave the same.
        Object defaultNullable = new NullableTypeQualifier(new WithMigrationStatus(NullabilityLevel.NOT_NULL, false), set2, false, true, true);
        ClassId classList = JavaAnnotations.NULL_MARKED_OLD;
        Object qualifiedNullable = new NullableTypeQualifier(new WithMigrationStatus(NullabilityLevel.NOT_NULL, false), set2, false, true, true);
        ClassId classFile = JavaAnnotations.NULL_UNMARKED;
        // The unmarked annotation forces flexibility over the same five targets instead of
        // asserting a nullness level.
        Object valueParameterTarget = new NullableTypeQualifier(new WithMigrationStatus(NullabilityLevel.FORCE_FLEXIBILITY, false), set2, 4);
        Map defaults = MapFactory.mapOf(
                new QualifierPair(classIds, defaultNullable),
                new QualifierPair(classList, qualifiedNullable),
                new QualifierPair(classFile, valueParameterTarget));
        qualifierMap = defaults;
        ClassId listIds = JavaAnnotations.PARAMETERS_NONNULL_BY_DEFAULT;
        Object methodNullable = new NullableTypeQualifier(new WithMigrationStatus(NullabilityLevel.NOT_NULL, false), set3, 28);
        ClassId listExtended = JavaAnnotations.PARAMETERS_NULLABLE_BY_DEFAULT;
        Object extendedNullable = new NullableTypeQualifier(new WithMigrationStatus(NullabilityLevel.NULLABLE, false), set3, 28);
        // Built from defaults itself, so the marked and unmarked entries sit next to the
        // parameter-nonnull and parameter-nullable defaults.
        LinkedHashMap allDefaults = MapFactory.plus(
                defaults,
                MapFactory.mapOf(
                        new QualifierPair(listIds, methodNullable),
                        new QualifierPair(listExtended, extendedNullable)));
        typeQualifierDefaults = allDefaults;
    }
}
