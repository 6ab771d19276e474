/*
 * Implements Acceptor through one shared instance whose accept never returns normally.
 */
package unnamed;

public final class ErrorThrowingConsumer
    implements Acceptor
{
    public static final ErrorThrowingConsumer INSTANCE = new ErrorThrowingConsumer();

    @Override
    public void accept(Object target, Object argument)
    {
        // For a null target, the cast fails with ClassCastException if argument is neither a
        // Binding nor null; otherwise throw null raises NullPointerException. Any other target
        // throws ClassCastException.
        if(target == null)
        {
            Binding binding = (Binding)argument;
            throw null;
        } else
        {
            throw new ClassCastException();
        }
    }

    static
    {
        // Nests five Registry2.wrap layers for ChainTarget around an ActionStep(1), indexed 2 to
        // 5. The value returned by Registry2.build is discarded.
        Registry2.build(Registry2.wrap(ChainTarget.class,
                Registry2.withIndex(Registry2.wrap(ChainTarget.class,
                Registry2.withIndex(Registry2.wrap(ChainTarget.class,
                Registry2.withIndex(Registry2.wrap(ChainTarget.class,
                Registry2.withIndex(Registry2.wrap(ChainTarget.class, new ActionStep(1)), 2)), 3)), 4)), 5)));
    }
}
