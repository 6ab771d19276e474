/*
 * Builds a message by replacing each %s in the template, left to right, with the next argument's
 * string form. It does not throw when an argument's toString fails. Arguments are first turned
 * into strings in place, then the template is scanned. Placeholders with no argument stay as
 * written, and leftover arguments are added in brackets.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormatter {
    public static String format(String template, Object... args) {
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object obj = args[i];
            String text = "null";
            if (obj != null) {
                try {
                    text = obj.toString();
                } catch (Exception e) {
                    String objectId = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
                    // A failing toString is logged with its exception at WARNING. The argument is
                    // replaced by text naming its class, its identity hash and the exception
                    // class.
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(objectId), e);
                    text = NodeBounds.concat("<", objectId, " threw ") + e.getClass().getName() + ">";
                }
            }
            // The string is written back into the caller's array, so an Object[] passed in
            // directly holds strings afterwards.
            args[i] = text;
        }
        StringBuilder sb = new StringBuilder((args.length * 16) + template.length());
        int argCount = args.length;
        int templateStart = 0;
        int argIndex = 0;
        while (true) {
            // Example: template "a%sb%s" with args 1 and 2 gives a1b2. With only 1 it gives a1b%s.
            // With 1, 2 and 3 it gives a1b2 [3].
            int indexOf = template.indexOf("%s", templateStart);
            if (argIndex >= argCount || indexOf == -1) {
                break;
            }
            sb.append(template, templateStart, indexOf);
            sb.append(args[argIndex]);
            argIndex++;
            templateStart = indexOf + 2;
        }
        sb.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets.
        if (argIndex < args.length) {
            sb.append(" [");
            sb.append(args[argIndex]);
            for (int rest = argIndex + 1; rest < args.length; rest++) {
                sb.append(", ");
                sb.append(args[rest]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
