package com.ixlezo.accessimindsdk.internal;

/**
 * Throws a checked exception from code that may not declare it (Binder onTransact, crypto
 * helpers), unchanged and unwrapped.
 */
public final class Throwables {

    private Throwables() {
    }

    /**
     * Never returns; written as {@code throw Throwables.rethrow(e)} so the compiler sees the
     * throw.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
