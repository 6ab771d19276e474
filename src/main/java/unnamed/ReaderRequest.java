package unnamed;

/**
 * One input session's claim on the keyboard's reader executor. The controller clears active when
 * the session ends, and work for an inactive request is dropped.
 */
public final class ReaderRequest {
    public volatile boolean active;
}
