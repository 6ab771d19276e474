/* Stand-in for Play services' OnFailureListener, as the tree names it: not the real library. */
package unnamed;

public interface FailureListener {
    void onFailure(Exception exception);
}
