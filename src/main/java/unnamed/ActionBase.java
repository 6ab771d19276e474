package unnamed;

/**
 * An action the keyboard's AI panel asks the IME to carry out (send a prompt, insert, copy or
 * share a reply, start voice input, close the panel).
 */
public abstract class ActionBase {
}
