/*
 * propagate binds Failure to RuntimeException, so no checked exception has to be declared, while
 * the erased cast in rethrow throws the original object. It never returns normally; the return
 * type lets callers write throw propagate(e).
 */
package com.ixlezo.accessimind.util;

/** Throws any throwable without declaring it. */
public final class AmUncheckedThrow {
    private AmUncheckedThrow() {
    }

    public static <Failure extends Throwable> RuntimeException propagate(Throwable failure) {
        throw AmUncheckedThrow.<RuntimeException>rethrow(failure);
    }

    @SuppressWarnings("unchecked")
    private static <Failure extends Throwable> RuntimeException rethrow(Throwable failure) throws Failure {
        throw (Failure) failure;
    }
}
