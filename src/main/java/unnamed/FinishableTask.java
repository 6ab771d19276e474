package unnamed;

/** A deferred task that can be told to finish; DispatchTask2 (kind 3) calls it. */
public interface FinishableTask {
    void finish();
}
