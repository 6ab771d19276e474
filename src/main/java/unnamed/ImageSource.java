/*
 * Declares an image source's enabled, ready and visible states, its options and its element key.
 */
package unnamed;

public interface ImageSource extends ConfigProvider, KeyedElement {
    boolean isEnabled();

    boolean isReady();

    boolean isVisible();

    ClassModifier getOptions();

    @Override
    ElementKey getKey();
}
