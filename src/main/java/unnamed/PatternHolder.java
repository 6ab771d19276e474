/*
 * Holds one regular expression, compiled once at class load and shared statically.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class PatternHolder {

    public static final Pattern PATTERN = Pattern.compile("");

}
