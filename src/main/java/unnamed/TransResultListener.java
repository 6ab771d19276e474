/*
 * Extends TranslationResultListener with a callback that receives a translation result as a
 * string.
 */
package unnamed;

public interface TransResultListener extends TranslationResultListener {
    void onTransResult(String s);
}
