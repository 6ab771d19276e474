/*
 * What a focus watch last spoke and the change it waits to speak: a change is spoken once no
 * other change came for debounceMillis.
 */
package unnamed;

public final class DebounceState {
    public String lastValue;
    public String pendingValue;
    public long lastChangeTime;
    public final long debounceMillis;

    public DebounceState(String lastValue, long lastChangeTime, long debounceMillis) {
        this.lastValue = lastValue;
        this.lastChangeTime = lastChangeTime;
        this.debounceMillis = debounceMillis;
    }
}
