/*
 * Builds a static provider list once, at class load, from a one-element ServiceDesc array. A
 * failure while creating the iterator becomes a ServiceConfigurationError, and the iterator is
 * turned into a list through a sequence.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceProviders {
    public static final List providers;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new ServiceDesc[]{new ServiceDesc()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
        it.getClass();
        providers = Sequences.toList(
                new OnceSequence(
                        new IteratorFactory(4, it)));
    }
}
