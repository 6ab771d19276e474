/*
 * Identifies a translation model by its text, passing no base name and the TRANSLATE feature and
 * kind to the superclass; both names come from the normalized text.
 */
package unnamed;

import java.util.Objects;

public final class TranslateKey extends ModelDescriptor {
  public static final int VERSION = 0;
  public final String text;

  public TranslateKey(String text) {
    super(null, MlFeature.TRANSLATE, ModelKind.TRANSLATE);
    this.text = text;
  }

  @Override
  public String getModelName() {
    return LanguageCodes.normalize(this.text);
  }

  @Override
  public String getUniqueModelName() {
    // The unique name is the fixed prefix followed by the same normalized value that getModelName
    // returns.
    return "COM.GOOGLE.BASE_TRANSLATE:".concat(LanguageCodes.normalize(this.text));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TranslateKey) || !super.equals(obj)) {
      return false;
    }
    TranslateKey translateKey = (TranslateKey) obj;
    return Objects.equals(this.text, translateKey.text);
  }

  @Override
  public int hashCode() {
    return (super.hashCode() * 31) + this.text.hashCode();
  }
}
