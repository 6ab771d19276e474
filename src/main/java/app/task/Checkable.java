/*
 * Exposes a single boolean, isChecked, for a result to report whether it is checked.
 */
package app.task;

public interface Checkable {
   public boolean isChecked();
}
