package unnamed;

import java.util.List;

/**
 * Base of small value classes (their equals, hashCode and toString are their own) and a holder of
 * static helpers: strings and builders joined from a few parts, and the names of the settings
 * assistant's operations (codes 1 to 5: NONE, OPEN, ENABLE, DISABLE, INVOKE).
 */
public abstract class StringJoiner2 {
    /** Operation names by code minus one. */
    private static final String[] OPERATION_NAMES = {"NONE", "OPEN", "ENABLE", "DISABLE", "INVOKE"};

    // A builder that already holds first then second; callers append the rest.
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder start(String first, String second) {
        return builderOf(first, second);
    }

    public static StringBuilder join(String first, String second) {
        return builderOf(first, second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concat(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String join(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String format(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    // Appends the value and the closing text and returns the whole text.
    public static String join(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    // The element at index, or null when the list is shorter.
    public static <T> T pickElement(int index, List<T> list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    // The name of an operation code.
    public static String operationName(int operation) {
        if (operation < 1 || operation > OPERATION_NAMES.length) {
            throw new IllegalArgumentException("Unknown operation " + operation);
        }
        return OPERATION_NAMES[operation - 1];
    }

    public static String settingOperationName(int operation) {
        return operationName(operation);
    }

    // The code of an operation name; an unknown name is rejected.
    public static int parseOperation(String name) {
        for (int i = 0; i < OPERATION_NAMES.length; i++) {
            if (OPERATION_NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No operation " + name);
    }
}
