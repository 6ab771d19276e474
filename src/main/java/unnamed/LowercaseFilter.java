/*
 * Lowercases the string from R() with the default locale, then rewraps it.
 */
package unnamed;

public final class LowercaseFilter extends StringTransform {
  @Override
  public final kn1 normalize(kn1 in) {
    return LuaValueFactory.valueOf(in.R().toLowerCase());
  }
}
