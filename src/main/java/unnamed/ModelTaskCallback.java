/*
 * Function1 whose branch is picked by kind, with five untyped captured values cast per branch.
 * Kind 0 passes the message to a captured handler only while the IME still holds the captured
 * input controller and the session matches the token, and returns Unit.
 */
package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import kotlin.jvm.functions.Function1;

public final class ModelTaskCallback implements Function1 {

  /**
   * Chooses the branch in invoke; first to fifth get their meaning only from the casts in that
   * branch.
   */
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public final Object fifth;

  public ModelTaskCallback(
    Object first,
    Object second,
    Object third,
    Object fourth,
    Object fifth,
    int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  @Override
  public final Object invoke(Object message) {
    switch (this.kind) {
      case 0: {
        InputController inputController = (InputController) this.first;
        AccessimindIME ime = (AccessimindIME) this.second;
        AiSession session = (AiSession) this.third;
        Token token = (Token) this.fourth;
        Function1 handler = (Function1) this.fifth;
        InputController inputController2 = ime.inputController;
        // An unset controller on the IME is reported through throwUninitialized, and the throw
        // null after it keeps the branch from going on.
        if (inputController2 == null) {
          ArrayUtils.throwUninitialized("inputController");
          throw null;
        }
        // Only forward while the same controller is still active.
        if (inputController == inputController2 && session.matches(token)) {
          handler.invoke(message);
        }
        return kotlin.Unit.INSTANCE;
      }
      // Any other kind (a local model download step of another version) is kept in
      // ModelTaskCallbackUnplacedRoles.
      default:
        throw null;
    }
  }
}
