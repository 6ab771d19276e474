/*
 * Suppliers of the quick options: kind 0 gives the ACTIONS group its one option, the focused
 * node's actions; kinds 1 and 2 give the spoken labels of the Be My Eyes options (describe the
 * screen, describe the focused item), the titles of those reader actions.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.Collections;
import java.util.function.Supplier;

public final class ActionSupplier implements Supplier {
    public final QuickOptionsBuilder builder;
    public final int kind;

    public ActionSupplier(QuickOptionsBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 0) {
            return Collections.singletonList(new ReadingActionsControl(builder.hostSettings));
        }
        return ReaderActionRegistry.resolve(kind == 1 ? "be_my_eyes_describe" : "be_my_eyes_describe_focus").title(builder.hostContext);
    }
}
