/*
 * Lists the three output formats: PRETTY, DEBUG and NONE.
 */
package unnamed;

public enum OutputFormat {
    PRETTY,
    DEBUG,
    NONE;
}
