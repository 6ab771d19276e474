/*
 * The role of SdkProfileStore that belongs to a library copy with no place in the running program:
 * the Play services connection-progress callback that posts a connection result to the API
 * manager's handler and hands it to the API's connection. Its types are absent from the tree, so
 * these members were taken out of SdkProfileStore as they were written; nothing calls this class
 * and it stays out of the build.
 */
package unnamed;

public final class SdkProfileStoreLibraryRoles implements ResultListener {
    public final Object appContext;
    public Object filter;
    public final Object prefs;
    public final Object profilesKey;
    public Object profileDataKey;
    public boolean unavailable;

    public void deliverResult(ResultStatus result) {
        ApiConnection connection = (ApiConnection) ((ApiManager) prefs).connections.get((ApiKey) appContext);
        if (connection != null) {
            connection.deliver(result);
        }
    }

    @Override
    public void onResult(ResultStatus result) {
        ((ApiManager) prefs).handler.post(new DispatchRunnable(this, 14, result));
    }

    public SdkProfileStoreLibraryRoles(ApiManager manager, ApiDescriptor descriptor, ApiKey key) {
        this.prefs = manager;
        profileDataKey = null;
        filter = null;
        unavailable = false;
        this.profilesKey = descriptor;
        this.appContext = key;
    }
}
