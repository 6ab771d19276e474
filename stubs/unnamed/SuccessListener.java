/* Stand-in for Play services' OnSuccessListener, as the tree names it: not the real library. */
package unnamed;

public interface SuccessListener {
    void onSuccess(Object result);
}
