/* Stand-in for Play services' OnCompleteListener, as the tree names it: not the real library. */
package unnamed;

public interface CompletionListener {
    void onCleanup(TaskSource task);
}
