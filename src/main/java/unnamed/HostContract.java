/*
 * What a reader host offers to plug-ins and automation. getInstance answers the host that is
 * registered now, or null.
 */
package unnamed;

public interface HostContract {
    static HostContract getInstance() {
        return ReaderRegistry.activeHost;
    }
}
