/*
 * Holds the shared logger tagged "RemoteModelUtils".
 */
package unnamed;

public abstract class RemoteModelUtils {
    public static final Logger LOGGER = new Logger("RemoteModelUtils");
}
