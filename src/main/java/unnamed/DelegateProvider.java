/*
 * Anything that can hand out the ReaderControl it delegates to.
 */
package unnamed;

public interface DelegateProvider
{
    ReaderControl getDelegate();
}
