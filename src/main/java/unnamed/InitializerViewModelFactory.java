/*
 * Creates a view-model object for a requested class by matching it against the initializers given
 * at construction.
 */
package unnamed;

public final class InitializerViewModelFactory implements n13 {
    public final l13[] initializers;

    public InitializerViewModelFactory(l13... initializers) {
        this.initializers = initializers;
    }

    @Override
    public final k13 b(Class clazz, zo1 extras) {
        ie2 initializer = null;
        // Every initializer whose class matches creates a new ie2, so with several matches the
        // last one is kept; if none match, checkArgument is called with the class name.
        for (l13 candidate : this.initializers) {
            if (candidate.a.equals(clazz)) {
                initializer = new ie2();
            }
        }
        if (initializer != null) {
            return initializer;
        }
        Preconditions3.checkArgument("No initializer set for given class " + clazz.getName());
        return null;
    }
}
