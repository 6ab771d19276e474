/*
 * Kinds of downloadable ML Kit models; each kind keeps its files in its own folder.
 */
package unnamed;

public enum ModelType {
    TRANSLATE
}
