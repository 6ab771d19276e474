/*
 * Lists five visibility modes as plain constants with no fields or methods.
 */
package unnamed;

public enum VisibilityMode {
  HIDDEN,
  VISIBLE,
  DEPRECATED_LIST_METHODS,
  NOT_CONSIDERED,
  DROP
}
