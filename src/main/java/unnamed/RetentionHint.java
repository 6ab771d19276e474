/*
 * Annotation with a required priority and a strategy defaulting to DEFAULT.
 */
package unnamed;

public @interface RetentionHint {
    RetentionStrategy strategy() default RetentionStrategy.DEFAULT;

    int priority();
}
