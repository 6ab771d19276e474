/*
 * Contract for a token collection in which append2, remove2, insert and union each return a
 * TokenStream. Lookups are keyed by an ArgumentChecker, and copy duplicates the stream.
 */
package unnamed;

public interface TokenStream {

    TokenEntry first();

    TokenStream append2(TokenStream other);

    TokenStream remove2(TokenEntry token);

    TokenEntry find(ArgumentChecker key);

    TokenStream insert(TokenEntry token, ArgumentChecker key);

    int size2(int offset);

    boolean contains(ArgumentChecker key);

    TokenStream union(TokenStream other);

    int index(int index);

    TokenStream copy();
}
