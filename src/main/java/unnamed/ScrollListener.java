/*
 * Callback interface with one method for scroll progress and one for reaching a scroll limit.
 */
package unnamed;

public interface ScrollListener
{
    void onScrollProgress( int direction, int pageSize, int totalSize, int progress );

    void onScrollLimit( int position, int pageSize, int totalSize, boolean reached );
}
