/*
 * The serialized metadata of a package fragment: the messages of the classes it holds.
 */
package unnamed;

import java.util.List;

public final class PackageMessage {
    public final List classMessages;

    public PackageMessage(List classMessages) {
        this.classMessages = classMessages;
    }
}
