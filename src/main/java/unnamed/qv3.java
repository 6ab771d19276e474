package unnamed;

/**
 * Annotation with a required zza; zzb defaults to mv3.DEFAULT.
 */
public @interface qv3 {
    int zza();

    mv3 zzb() default mv3.DEFAULT;
}
