/*
 * One pending save of the profiles: a copy of the profile store and the version it was taken at.
 */
package unnamed;

public final class SaveRequest {
    public final ProfileStore store;
    public final long requestId;

    public SaveRequest(ProfileStore store, long requestId) {
        this.store = store;
        this.requestId = requestId;
    }
}
