/*
 * Lazily creates and caches one KeyedState per int alias, so repeated calls with an alias return
 * the same object; states must be assigned before stateFor is first called, because nothing here
 * creates it.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class KeyedStateMap {
    public SparseArray<KeyedState>  states;
    public Set                      keys;
    public int                      generation;

    public final KeyedState stateFor(int alias) {
        SparseArray<KeyedState> sparseArray = this.states;
        KeyedState state = sparseArray.get(alias);
        if (state == null) {
            state = new KeyedState();
            sparseArray.put(alias, state);
        }
        return state;
    }
}
