/*
 * Ties a braille display to an accessibility service: it builds a display connection fed by an
 * input listener, a full wake lock that turns the screen on when acquired, and a braille device
 * shared across the process. The first manager creates the device from its adapter and stores it
 * in BrailleDevice.instance, and later managers reuse that instance. The display counts as ready
 * only when both status flags are set and the connection reports connected.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.PowerManager;

public final class BrailleDisplayManager {
    public final BrailleDevice brailleDevice;
    public final Context context;
    public final PowerManager.WakeLock wakeLock;
    public final InputCallback inputListener;
    public final BrailleServiceController driver;
    public boolean accessibilityEnabled;
    public boolean serviceConnected;
    public final DisplayConnection connection;
    public final StateCallback stateListener;

    public BrailleDisplayManager(AccessibilityService service, BrailleServiceController accessibilityService) {
        inputListener = new InputCallback(0, this);
        stateListener = new StateCallback(this);
        DateSelector brailleInputListener = new DateSelector(5, this);
        context = service;
        this.driver = accessibilityService;

        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // The flags make acquiring the lock wake the screen, and the lock is tagged with this
        // class's simple name.
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, BrailleDisplayManager.class.getSimpleName());

        connection = new DisplayConnection(service, brailleInputListener);

        // A new adapter is built on every construction, but it is used only when no shared device
        // exists yet.
        BrailleAdapter brailleAdapter = new BrailleAdapter(service.getApplicationContext(), 8, new ItemMatcher(9));
        BrailleDevice brailleDevice = BrailleDevice.instance;

        if (brailleDevice == null) {
            brailleDevice = new BrailleDevice(brailleAdapter);
            BrailleDevice.instance = brailleDevice;
        }

        this.brailleDevice = brailleDevice;
    }

    /**
     * Both flags start false and are not set in this class, so this returns false until something
     * sets them; after that it reports the connection's connected flag.
     */
    public final boolean isDisplayReady() {
        if (!accessibilityEnabled || !serviceConnected)
            return false;
        DisplayConnection connection = this.connection;
        return connection != null && connection.connected.get(); // is connected
    }

}
