/*
 * A stateless Acceptor singleton whose class initialization builds a BindingChain for
 * ConverterTarget. From the inside out, InitialBinding(1) is bound, wrapped by withOrder 2, bound,
 * withOrder 3, bound, withOrder 4, and bound once more at the top.
 */
package unnamed;

public final class ConverterTargetTypeCheckHandler implements Acceptor {
    public static final ConverterTargetTypeCheckHandler INSTANCE = new ConverterTargetTypeCheckHandler();

    static {
        Class<ConverterTarget> c = ConverterTarget.class;
        Class<ConverterTarget> c1 = ConverterTarget.class;
        Class<ConverterTarget> c2 = ConverterTarget.class;
        BindingChain.build(
            TypeBindings.bind(
                ConverterTarget.class,
                BindingChain.withOrder(
                    TypeBindings.bind(
                        c2,
                        BindingChain.withOrder(
                            TypeBindings.bind(
                                c1,
                                BindingChain.withOrder(
                                    TypeBindings.bind(c, new InitialBinding(1)),
                                    2
                                )
                            ),
                            3
                        )
                    ),
                    4
                )
            )
        );
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        Binding binding;
        // accept never returns normally: throw null raises a NullPointerException when obj is
        // null, and any other obj raises ClassCastException.
        if (obj == null) {
            binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
