package unnamed;

import android.content.Context;

/** A text that is resolved against a context when shown, e.g. a preference summary. */
public interface ContextText {
    CharSequence resolve(Context context);
}
