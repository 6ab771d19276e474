/*
 * Picks the one extension whose type equals the requested type. The whole collection is scanned so
 * that a second match raises a state error about multiple handlers, and the absence of any match
 * raises a state error about none.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public abstract class ExtensionFinder {
    public static final Extension findExtension(Collection extensions, ExtensionType type) {
        Extension matchedExtension = null;
        Iterator iterator = extensions.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Extension extension = (Extension) next;
            // Types are compared with ArrayUtils.objectsEqual, not by reference.
            if (ArrayUtils.objectsEqual(extension.getType(), type)) {
                if (matchedExtension == null) {
                    matchedExtension = extension;
                } else {
                    // The scan stops at the second match, so an empty or single-match collection
                    // is the only way to get past the loop without this error.
                    ErrorThrower.throwStateError(type, "Multiple extensions handle the same extension type: ");
                    return null;
                }
            }
        }
        if (matchedExtension != null) {
            return matchedExtension;
        }
        ErrorThrower.throwStateError(type, "No extensions handle the extension type: ");
        return null;
    }
}
