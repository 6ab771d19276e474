/*
 * Provides one shared instance and, on class initialization, registers with Registry2 a chain
 * nesting StringJoiner2 typed ChainNode wrappers and indexed wrappers (indices 2, 3) around a
 * CountedStep; accept never returns normally.
 */
package unnamed;

public final class JsonTypeRegistry implements Acceptor {
   public static final JsonTypeRegistry INSTANCE = new JsonTypeRegistry();

   static {
      Registry2.register(StringJoiner2.typedChain(ChainNode.class, Registry2.indexedChain(StringJoiner2.typedChain(ChainNode.class, Registry2.indexedChain(StringJoiner2.typedChain(ChainNode.class, new CountedStep(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object target, Object binding) {
      if (target == null) {
         Binding typedBinding = (Binding) binding;
         throw null;
      }
      throw new ClassCastException();
   }
}
