/*
 * Returns the registry-name prefix that the text begins with, or an empty string. Kind 0 checks
 * the PRIMARY name and any other kind checks SECONDARY. The prefix includes a trailing dot, so
 * with a name of abc the text abc.x yields abc. while abcd yields the empty string.
 */
package unnamed;

public final class PrefixMatcher implements Computable {
  public final int kind;
  public final String text;

  public PrefixMatcher(String text2, int i) {
    this.kind = i;
    this.text = text2;
  }

  @Override
  public final Object matchedPrefix() {
    int kind = this.kind;

    switch (kind) {
      case 0:

        String prefix = StringUtils.appendWith(new StringBuilder(), Registry.PRIMARY.name.value, '.');

        String result = null;

        if(StringUtils2.startsWith(this.text, prefix, false)) {
          result = prefix;
        }

        if(result == null) {
          result = "";
        }

        return result;

      default:

        String prefix2 = StringUtils.appendWith(new StringBuilder(), Registry.SECONDARY.name.value, '.');

        String result2 = null;

        if(StringUtils2.startsWith(this.text, prefix2, false)) {
          result2 = prefix2;
        }

        if(result2 == null) {
          result2 = "";
        }

        return result2;
    }
  }
}
