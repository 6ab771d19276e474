package unnamed;

/** A handle on the reader host that a callback reports through HostSource.getHost. */
public interface HostHandle {
}
