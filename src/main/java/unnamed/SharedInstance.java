/*
 * A lazily created shared holder for a CacheBucket. getInstance uses double-checked locking on the
 * volatile field, so after the first creation every caller gets the same object.
 */
package unnamed;

public final class SharedInstance extends BaseSingletonHost {

    public volatile static SharedInstance instance;

    public final CacheBucket cache;

    public SharedInstance() {
        this.cache = new CacheBucket();
    }

    public static SharedInstance getInstance() {
        if (instance == null) {
            synchronized (SharedInstance.class) {
                // The check is repeated under the lock so that two threads racing past the first
                // check create only one instance.
                if (instance == null) {
                    instance = new SharedInstance();
                }
            }
        }
        return instance;
    }

}
