/*
 * Visitor singleton whose class load links ChainTarget entries through Registry2. visit accepts no
 * input: every call throws.
 */
package unnamed;

public final class EmptyVisitor implements Acceptor {
    public static final EmptyVisitor INSTANCE = new EmptyVisitor();

    static {
        Class<ChainTarget> targetClass = ChainTarget.class;
        Registry2.commit(Registry2.link(ChainTarget.class,
                Registry2.withCount(Registry2.link(targetClass, new ActionStep(1)), 2)));
    }

    @Override
    public final void visit(Object newWord, Object oldWord) {
        // A null newWord ends in NullPointerException, or in ClassCastException if oldWord is not
        // a Binding; any other newWord throws ClassCastException.
        if (newWord == null) {
            Binding binding = (Binding) oldWord;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
