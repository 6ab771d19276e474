/*
 * Builder that forwards each emitted event to PlatformBridge on its target, mapping the integer
 * through TypeMapper and unwrapping the event.
 */
package unnamed;

public class ProgressReporter extends BuilderBase {
    public ProgressReporter() {
    }

    public ProgressReporter(WindowState state) {
        super(state);
    }

    @Override
    public void emit(int i, Event2 event) {
        PlatformBridge.apply(this.target, TypeMapper.map(i), event.unwrap());
    }
}
