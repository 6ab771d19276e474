/*
 * The CLIPBOARD group of the reader's selector menu: the clipboard's text actions (copy, cut,
 * paste, append copy) on the focused node, each shown while its visibility preference is on.
 */
package unnamed;

import java.util.ArrayList;

public final class TextActionItem extends ListActionItem {
    public TextActionItem(QuickOptionsBuilder builder) {
        super(builder, ControlGroup.CLIPBOARD, () -> textActions(builder));
    }

    public static ArrayList textActions(QuickOptionsBuilder builder) {
        ArrayList list = new ArrayList();
        for (ReaderOperation operation : new ReaderOperation[] { ReaderOperation.COPY, ReaderOperation.CUT, ReaderOperation.PASTE, ReaderOperation.APPEND_COPY }) {
            if (builder.isPreferenceOn(operation.key)) {
                list.add(new FlatSelectorOption(builder, ControlGroup.CLIPBOARD, operation.key, new FlatOption(operation.name(), new OperationAction(builder, operation, 0), new OperationHandler(builder, operation, 0), null)));
            }
        }
        return list;
    }
}
