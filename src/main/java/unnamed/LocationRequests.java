/*
 * One current-location request through the platform LocationManager (API 30 and later).
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class LocationRequests {

    private LocationRequests() {
    }

    public static void requestLocation(LocationManager manager, String provider, CancellationSignal signal,
                                       Executor executor, Consumer<Location> consumer) {
        manager.getCurrentLocation(provider, signal, executor, consumer);
    }
}
