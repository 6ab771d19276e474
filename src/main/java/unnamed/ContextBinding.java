package unnamed;

import android.content.Context;

/** Binds a context to a callback that asks for it (CallbackDispatcher2.getContext). */
public final class ContextBinding {
    public final Context context;

    public ContextBinding(Context context) {
        this.context = context;
    }
}
