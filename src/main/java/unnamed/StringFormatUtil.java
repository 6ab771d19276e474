/*
 * String helpers: a null-or-empty test, and a formatter that fills "%s" placeholders and never
 * fails because an argument's toString throws.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StringFormatUtil {

    public static boolean isNullOrEmpty(final String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Each argument is first turned into a string and written back into args, so an array passed
     * by the caller is changed. Example: "%s + %s" with 1, 2 and 3 gives "1 + 2 [3]". With too few
     * arguments, leftover placeholders stay as literal "%s".
     */
    public static String lenientFormat(String template, Object... args) {
        for (int index = 0; index < args.length; index++) {
            String text;
            Object arg = args[index];
            // A null argument becomes the text "null" rather than failing.
            if (arg == null) {
                text = "null";
            } else {
                try {
                    text = arg.toString();
                } catch (Exception exception) {
                    String className = arg.getClass().getName();
                    String hash = Integer.toHexString(System.identityHashCode(arg));
                    StringBuilder identity = new StringBuilder();
                    identity.append(className);
                    identity.append("@");
                    identity.append(hash);
                    String objectId = identity.toString();
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    StringBuilder message = new StringBuilder();
                    message.append("Exception during lenientFormat for ");
                    message.append(objectId);
                    logger.logp(level, "com.google.common.base.Strings", "lenientToString", message.toString(), exception);
                    Class exceptionClass = exception.getClass();
                    text = StringJoiner2.concat("<", objectId, " threw ", exceptionClass.getName(), ">");
                }
            }

            args[index] = text;
        }

        // The 16 characters per argument are only an initial capacity guess, and the builder grows
        // past it.
        StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
        int templateStart = 0;
        int argIndex = 0;

        for (; argIndex < args.length; ++argIndex) {
            // Placeholders are searched from just after the previous one, so they are filled left
            // to right, one argument each.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(template, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            templateStart = placeholderStart + 2;
        }

        // Template text after the last used placeholder, including any unfilled "%s", is copied as
        // it stands.
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);

            for (int rest = argIndex + 1; rest < args.length; ++rest) {
                builder.append(", ");
                builder.append(args[rest]);
            }

            builder.append(']');
        }

        return builder.toString();
    }
}
