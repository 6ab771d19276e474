package app.task;

/**
 * The bound for a Job's result type R.
 */
public interface Checkable2 {
   public boolean isChecked();
}
