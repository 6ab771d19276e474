/*
 * Stand-in for Play services' OnFailureListener under the second name the tree gives it: not the
 * real library; the app's callbacks registered through addOnFailureListener implement it.
 */
package unnamed;

public interface TaskListener extends FailureListener {
}
