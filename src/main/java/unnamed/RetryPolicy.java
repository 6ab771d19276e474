/*
 * A stateless value. Every RetryPolicy instance equals every other, they all share one hash code
 * taken from the class name, and each one prints as Retry.
 */
package unnamed;

public final class RetryPolicy extends RetryBase {
    @Override
    public final boolean equals(Object obj) {
        return obj == this || (obj != null && RetryPolicy.class == obj.getClass());
    }

    @Override
    public final int hashCode() {
        return RetryPolicy.class.getName().hashCode();
    }

    @Override
    public final String toString() {
        return "Retry";
    }
}
