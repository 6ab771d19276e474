/*
 * Map key of an application gesture: one binding per package and gesture name.
 */
package unnamed;

public record GestureKey(String packageName, String gesture) {
}
