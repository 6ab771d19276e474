/*
 * Exposes a shared acceptor instance and, when the class loads, registers one ActionStep key: a
 * FieldSpec(1) wrapped in ActionStep keys twice more, tagged 2 and then 3.
 */
package unnamed;

public final class ActionStepAdapter implements Acceptor {

  public static final ActionStepAdapter INSTANCE = new ActionStepAdapter();
  static {
    Registry2.register(AbstractKey.of(ActionStep.class, Registry2.tagged(AbstractKey.of(ActionStep.class, Registry2.tagged(AbstractKey.of(ActionStep.class, new FieldSpec(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object obj, Object obj2) {
    if (obj == null) {
      DexValue dexValue = (DexValue) obj2;
      throw null;
    }
    throw new ClassCastException();
  }
}
