/*
 * Keeps four loosely typed fields whose meaning depends on the constructor used. The no-argument
 * and DictionaryLoader constructors set kind 0 and put an AtomicInteger in counter, an
 * AtomicBoolean in next and a DictionaryLoader in loader, which is what submit and dispatchOn cast
 * to. The geometry constructor sets kind 2 and stores the text, the matrix-mapped bounds and the
 * raw value. The TokenStream methods instead read loader and counter as a TokenKey pair and next
 * as the rest of a chain. So first, union, insert, remove2 and append2 test this node's pair and
 * then recurse or relink through next, with subclasses supplying attach and rebind.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTokenNode implements TokenStream {
    /**
     * Selects the toString format: 1 prints the class name and getPath, any other value falls back
     * to Object.toString.
     */
    public final int kind;
    public Object counter;
    public Object next;
    public Object loader;

    // Copies the bounds and corner points, mapping them through the matrix when one is given.
    public AbstractTokenNode(String text, Rect rect, List cornerPoints, String rawValue, Matrix matrix) {
        this.kind = 2;
        this.loader = text;
        // The Rect is copied so that mapping never changes the caller's rect; mapping goes through
        // RectF and the int casts truncate, so a mapped left of 10.7 becomes 10.
        Rect bounds = new Rect(rect);
        if (matrix != null) {
            RectF mapped = new RectF(bounds);
            matrix.mapRect(mapped);
            bounds.set((int) mapped.left, (int) mapped.top, (int) mapped.right, (int) mapped.bottom);
        }
        this.counter = bounds;
        int size = cornerPoints.size();
        Point[] points = new Point[size];
        int index = 0;
        for (int j = 0; j < cornerPoints.size(); j++) {
            points[j] = new Point((Point) cornerPoints.get(j));
        }
        if (matrix != null) {
            // Matrix.mapPoints wants interleaved x,y floats, so point j uses slots 2j and 2j+1;
            // the third point (j = 2) uses slots 4 and 5.
            float[] coordinates = new float[size + size];
            for (int j = 0; j < size; j++) {
                Point point = points[j];
                float x = point.x;
                int offset = j + j;
                coordinates[offset] = x;
                coordinates[offset + 1] = point.y;
            }
            matrix.mapPoints(coordinates);
            for (; index < size; index++) {
                Point point = points[index];
                int offset = index + index;
                // Mapped coordinates are truncated back to ints, the same way as the bounds.
                point.set((int) coordinates[offset], (int) coordinates[offset + 1]);
            }
        }
        this.next = rawValue;
    }

    @Override
    public int index(int version) {
        // This node reports index 0 for every version.
        return 0;
    }

    @Override
    public TokenStream union(TokenStream stream) {
        // Appends the stream at the end of the chain recursively. A node that still has both keys
        // stays the head; an emptied node drops out, and the relinked rest is returned.
        TokenStream current = (TokenStream) this.next;
        this.next = current != null ? current.union(stream) : stream;
        if (getLoader() != null && getCounter() != null) {
            return this;
        }
        return (TokenStream) this.next;
    }

    @Override
    public TokenStream insert(TokenEntry entry, TokenKey key) {
        // When the entry already has a value for this node's loader key, rebind replaces this
        // node. A keyed node otherwise recurses into next and stays the head, and a keyless node
        // is skipped entirely.
        TokenKey loaderKey = getLoader();
        if (loaderKey != null && entry.find(loaderKey) != null) {
            return rebind(key);
        }
        TokenStream current = (TokenStream) this.next;
        if (loaderKey != null) {
            this.next = current.insert(entry, key);
            return this;
        }
        return current.insert(entry, key);
    }

    @Override
    public TokenEntry find(TokenKey key) {
        // Looks only at this node's own pair; an empty node gives null rather than searching
        // further down next.
        TokenEntry entry = first();
        if (entry != null) {
            return ((BaseTokenEntry) entry).find(key);
        }
        return null;
    }

    @Override
    public boolean contains(TokenKey key) {
        TokenEntry entry = first();
        // Only the head pair's key is tested against the given key.
        return entry != null && key.matches(((TokenPair) entry).key);
    }

    public OptionalValue submit(Executor executor, Callable callable, DeviceFeedbackHandler deviceFeedbackHandler) {
        // Requires counter to be positive, otherwise Checks.checkState fails before anything is
        // scheduled.
        Checks.checkState(((AtomicInteger) this.counter).get() > 0);
        // If the handler's delegate has already completed, a canceled value is returned and no
        // work is scheduled.
        if (((OptionalValue) deviceFeedbackHandler.delegate).isComplete()) {
            OptionalValue optionalValue = new OptionalValue();
            optionalValue.markCanceled();
            return optionalValue;
        }
        ServiceAdapter serviceAdapter = new ServiceAdapter();
        CompletionSource completionSource = new CompletionSource((DeviceFeedbackHandler) serviceAdapter.delegate);
        // The caller's executor is wrapped with the handler, adapter and completion source, and
        // the task runs through the DictionaryLoader; the returned task belongs to
        // completionSource.
        CancellingExecutor cancellingExecutor = new CancellingExecutor(executor, deviceFeedbackHandler, serviceAdapter, completionSource);
        ((DictionaryLoader) this.loader).execute(cancellingExecutor, new SubmitTask(this, deviceFeedbackHandler, serviceAdapter, callable, completionSource));
        return completionSource.task;
    }

    @Override
    public TokenEntry first() {
        // If either key is missing, both are cleared, so a node emptied by remove2 (counter set to
        // null) also loses its loader on the next call.
        TokenKey loaderKey = getLoader();
        TokenKey counterKey = getCounter();
        if (loaderKey != null && counterKey != null) {
            return new TokenPair(loaderKey, counterKey);
        }
        this.loader = null;
        this.counter = null;
        return null;
    }

    public TokenKey getLoader() {
        return (TokenKey) this.loader;
    }

    public TokenKey getCounter() {
        return (TokenKey) this.counter;
    }

    public void dispatchOn(Executor executor) {
        // Same positive-counter precondition as submit; an IndexedRunnable with code 21 is then
        // run through the loader on the given executor.
        Checks.checkState(((AtomicInteger) this.counter).get() > 0);
        CompletionSource completionSource = new CompletionSource();
        IndexedRunnable runnable = new IndexedRunnable(21, this, completionSource, false);
        ((DictionaryLoader) this.loader).execute(executor, runnable);
    }

    @Override
    public TokenStream remove2(TokenEntry entry) {
        // A node without a loader key is dropped and the removal carries on down the chain.
        TokenKey loaderKey = getLoader();
        if (loaderKey == null) {
            return ((TokenStream) this.next).remove2(entry);
        }
        // A matching key only clears counter; the node stays in place but counts as empty from
        // then on.
        if (entry.contains(loaderKey)) {
            this.counter = null;
            return this;
        }
        this.next = ((TokenStream) this.next).remove2(entry);
        return this;
    }

    @Override
    public TokenStream tail() {
        return (TokenStream) this.next;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return getClass().getSimpleName() + ": " + getPath();
            default:
                return super.toString();
        }
    }

    @Override
    public TokenStream append2(TokenStream stream) {
        // An empty node returns the stream in its place. A keyed node with nothing to add and no
        // tail returns itself, and any other case goes to the subclass's attach.
        if (getLoader() != null && getCounter() != null) {
            if (stream == null && (TokenStream) this.next == null) {
                return this;
            }
            return attach(stream);
        }
        return stream;
    }

    public AbstractTokenNode() {
        this.kind = 0;
        // Starts the counter at 0, so submit and dispatchOn fail their precondition until it is
        // raised.
        this.counter = new AtomicInteger(0);
        this.next = new AtomicBoolean(false);
        this.loader = new DictionaryLoader();
    }

    /**
     * Stores the three objects unchecked; their types must fit whichever methods are later called.
     */
    public AbstractTokenNode(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.loader = obj;
        this.counter = obj2;
        this.next = obj3;
    }

    public AbstractTokenNode(DictionaryLoader loader) {
        this.kind = 0;
        this.counter = new AtomicInteger(0);
        this.next = new AtomicBoolean(false);
        this.loader = loader;
    }

    /**
     * Called by append2 to link a stream after a keyed node.
     */
    public abstract AbstractTokenNode attach(TokenStream p0);

    public abstract PathChain getPath();

    public abstract void validate() throws ErrorCodeException;

    public abstract void clearState();

    /**
     * Called by insert to produce the replacement node when the entry already has this node's key.
     */
    public abstract TokenStream rebind(TokenKey p0);
}
