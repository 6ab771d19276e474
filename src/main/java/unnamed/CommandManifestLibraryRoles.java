/*
 * The roles of CommandManifest that belong to library copies with no place in the running program:
 * the type table of the Kotlin metadata protobuf copy (Message3 entries of a ListMessage). Their
 * types are absent from the tree, so these members were taken out of CommandManifest as they were
 * written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class CommandManifestLibraryRoles {

    public final List commands;

    public
    Message3 getCommand(int i) {
        return (Message3) this.commands.get(i);
    }

    /**
     * When bit 1 is set, entries at index limit and beyond are rebuilt with bit 2 set and enabled;
     * earlier entries stay as they are.
     */
    public CommandManifestLibraryRoles(ListMessage listMessage) {
        ListMessage listMessage2 = (ListMessage) Objects.requireNonNull(listMessage);
        List list = listMessage2.items;
        if ((listMessage2.bitField & 1) == 1) {
            int i = listMessage2.limit;
            Objects.requireNonNull(list);
            ArrayList arrayList = new ArrayList(CollectionSizes.sizeOf(list));
            Iterator it = list.iterator();
            int i2 = 0;
            while (it.hasNext()) {
                Object next = it.next();
                int i3 = i2 + 1;
                // The index counter wrapped past Integer.MAX_VALUE.
                if (i2 < 0) {
                    ListFactory.throwIndexOverflow();
                    throw null;
                }
                Message3 message = (Message3) next;
                // Entries past the limit are rebuilt with the flag set
                if (i2 >= i) {
                    Message3Builder builder = Message3.newBuilder(message);
                    builder.bitField |= 2;
                    builder.enabled = true;
                    message = builder.buildPartial();
                    if (!message.isInitialized()) {
                        throw new MessageNotInitializedException();
                    }
                }
                arrayList.add(message);
                i2 = i3;
            }
            list = arrayList;
        }
        Objects.requireNonNull(list);
        this.commands = list;
    }
}
