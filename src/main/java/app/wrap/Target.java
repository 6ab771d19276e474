/*
 * A single no-argument action run through execute; its type parameters appear in no method.
 */
package app.wrap;

public interface Target<S, T> {
   public void execute();
}
