package unnamed;

import android.content.Context;

/**
 * Resolves a resource name to an integer identifier in a given Context, with a second form that
 * also takes a boolean flag.
 */
public interface ResourceLookup {

    int getIdentifier(Context context, String resourceName);

    int getIdentifierWithFlag(Context context, String resourceName, boolean isNight);
}
