/*
 * Immutable holder that keeps a single Repository reference set at construction.
 */
package unnamed;

public final class ClientHolder {
    public final Repository client;

    public ClientHolder(Repository client) {
        this.client = client;
    }
}
