package unnamed;

/** Something that names the host it works for. */
public interface HostSource {
    HostHandle getHost();
}
