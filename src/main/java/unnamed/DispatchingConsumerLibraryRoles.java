/*
 * The roles of DispatchingConsumer that belong to library copies with no place in the running
 * program: the label store calls of TalkBack's braille display (LabelProvider) and the Guava-like
 * range set, item sink and template builders. Their types are absent from the tree, so these
 * branches were taken out of DispatchingConsumer as they were written; nothing calls this class
 * and it stays out of the build.
 */
package unnamed;

import android.content.Context;

import java.util.function.BiConsumer;

public final class DispatchingConsumerLibraryRoles implements BiConsumer {

    public final int kind;

    public DispatchingConsumerLibraryRoles(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object a, Object b) {
        switch (kind) {
            case 3:
                NotificationHelper.applyLabel((Context) a, (LabelProvider) b);
                break;
            case 4:
                NotificationHelper.removeLabel((Context) a, (LabelProvider) b);
                break;
            case 6:
                RangeCollector rc = (RangeCollector) a;
                Range r = (Range) b;
                rc.getClass();
                if (!r.lower.equals(r.upper)) {
                    rc.ranges.add(r);
                } else {
                    Preconditions3.checkArgument(Formatter.format("range must not be empty, but was %s", r));
                }
                break;
            case 7:
                ((ItemSink) a).add(b);
                break;
            case 8:
                EmptyTemplate et = (TemplateBuilder) a;
                et.getClass();
                b.getClass();
                et.add(b);
                break;
        }
    }
}
