/*
 * Reads string values from the private shared-preferences store "com.google.android.gms.signin",
 * guarding each read with a per-instance lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public final class SignInStore {
    public static SignInStore instance;
    public static final ReentrantLock instanceLock = new ReentrantLock();
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences preferences;

    public SignInStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a missing key; the finally block releases the lock even if the read throws.
     */
    public final String getString(String key) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            reentrantLock.unlock();
        }
    }
}
