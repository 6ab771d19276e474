/*
 * Told which preference keys an SDK settings screen or an announcement edit has just written.
 */
package unnamed;

import java.util.Set;

public interface KeyChangeListener {
    void onKeysChanged(Set<String> keys);
}
