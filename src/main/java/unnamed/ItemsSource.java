/*
 * Supplies an array of `NamedVersion` items on request.
 */
package unnamed;

public interface ItemsSource {
    NamedVersion[] getItems();
}
