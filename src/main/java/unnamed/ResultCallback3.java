/*
 * Consumer that routes a LoadResult by mode. Mode 0 forwards the result to a TaggedDelegate
 * target. Any other mode treats the target as a request key and hands the result to every callback
 * waiting under that key.
 */
package unnamed;

import java.util.ArrayList;

public final class ResultCallback3 implements ValueConsumer {
    public final int mode;
    public final Object target;

    public ResultCallback3(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                LoadResult result = (LoadResult) obj;
                // A missing result is reported with code -3.
                LoadResult delivered = result == null ? new LoadResult(-3) : result;
                ((TaggedDelegate) this.target).onResult(delivered);
                return;
            }
            default: {
                LoadResult result = (LoadResult) obj;
                ArrayList callbacks;
                // The waiting list is looked up and removed under the lock and then invoked
                // outside it, so the list is delivered once and callbacks run without holding the
                // lock; a key with no list does nothing.
                synchronized (PendingRequests.lock) {
                    KeyedMap requests = PendingRequests.requests;
                    callbacks = (ArrayList) requests.get((String) this.target);
                    if (callbacks == null) {
                        return;
                    }
                    requests.remove((String) this.target);
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    ((ValueConsumer) callbacks.get(i)).accept(result);
                }
                return;
            }
        }
    }
}
