/*
 * The roles of SwitchFunction that belong to other versions of the program and have no place in
 * the running one: the record list of the older automatic label store (kind 4; the present
 * AutomaticLabelStore makes its lists itself), a speech mode's name (kind 8), a ValueHolder's
 * stored value (kind 9, built only by TypedAdapterLibraryRoles), a message channel's sink (kind 13)
 * and the value of a Holder for every other kind. Nothing live builds SwitchFunction with these
 * kinds and their callees or types are absent from the tree (AutomaticLabelStore.newRecordList,
 * SpeechMode, StoredValue, ItemDescriptor, a Holder with a value), so these branches were taken
 * out of SwitchFunction as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import com.ixlezo.accessimind.labeling.AutomaticLabelStore;

import java.util.function.Function;

public final class SwitchFunctionUnplacedRoles implements Function {
    public final int kind;

    public SwitchFunctionUnplacedRoles(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object argument) {
        int i = this.kind;
        switch (i) {
            case 4:
                return AutomaticLabelStore.newRecordList((String) argument);
            case 8:
                return ((SpeechMode) argument).name();
            case 9:
                return ((ValueHolder) argument).value;
            case 13:
                return ((MessageChannel) argument).getSink();
            default:
                // Every kind not listed above, including negative values, reads Holder.value.
                return ((Holder) argument).value;
        }
    }
}
