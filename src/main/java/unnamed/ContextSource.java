package unnamed;

import android.content.Context;

/** Something that hands out the context it is bound to. */
public interface ContextSource {
    Context getContext();
}
