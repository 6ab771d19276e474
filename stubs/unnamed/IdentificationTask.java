/*
 * Stand-in for the Play services Task that ML Kit's language identifier returns, as the tree
 * names it: not the real library; only the two listener calls the app makes.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class IdentificationTask extends TaskSource {
    public IdentificationTask addSuccessListener(Executor executor, SuccessListener listener) {
        addOnSuccessListener(executor, listener);
        return this;
    }

    public IdentificationTask addFailureListener(FailureListener listener) {
        addOnFailureListener(listener);
        return this;
    }
}
