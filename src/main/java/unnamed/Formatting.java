/*
 * Substitutes arguments into %s placeholders in order without failing on an argument's toString.
 * Each argument is first turned into a string, then placeholders are filled from left to right,
 * and leftover arguments are appended in square brackets.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Formatting
{
    public static String lenientFormat(final String str, final Object... args) {
        String s;
        // The strings replace the arguments in the caller's own array.
        for (int i = 0; i < args.length; ++i) {
            final Object o = args[i];
            if (o == null) {
                s = "null";
            } else {
                try {
                    s = o.toString();
                }
                catch (Exception ex) {
                    // A throwing toString is replaced by the class name, @ and the hex identity
                    // hash. That text is logged at WARNING and shown in angle brackets together
                    // with the exception class.
                    final String str3 = StringConcat.concat(o.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(o)));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(str3), ex);
                    s = "<" + str3 + " threw " + ex.getClass().getName() + ">";
                }
            }
            args[i] = s;
        }
        final StringBuilder sb2 = new StringBuilder(str.length() + args.length * 16);
        int n2 = 0;
        int j = 0;
        // Example: lenientFormat("a %s", 1, 2) appends "a " and "1", finds no further %s and exits
        // with j = 1. Placeholders left without arguments stay literal.
        while (j < args.length) {
            int index = str.indexOf("%s", n2);
            if (index == -1) {
                break;
            }
            sb2.append(str, n2, index);
            sb2.append(args[j++]);
            n2 = index + 2;
        }
        sb2.append(str, n2, str.length());
        // Here the leftover 2 makes the result "a 1 [2]".
        if (j < args.length) {
            sb2.append(" [");
            sb2.append(args[j++]);
            while (j < args.length) {
                sb2.append(", ");
                sb2.append(args[j]);
                ++j;
            }
            sb2.append(']');
        }
        return sb2.toString();
    }
}
