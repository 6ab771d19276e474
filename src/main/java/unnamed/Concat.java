/*
 * Joins three strings.
 */
package unnamed;

public abstract class Concat {
    public static String of(String first, String second, String third) {
        return first + second + third;
    }
}
