/*
 * Maps a feedback event or resource id to the sound resource that plays for it; resolve asks
 * getResource.
 */
package unnamed;

public interface ResourceProvider {
    int getResource(int resourceId);

    default int resolve(int resourceId) {
        return getResource(resourceId);
    }
}
