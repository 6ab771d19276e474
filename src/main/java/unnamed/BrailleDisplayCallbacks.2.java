/*
 * Routes braille-display connection events from the ItemVisitor interface to one of two owners. On
 * the controller side most events are only logged. A status change updates the controller's
 * connected flag; on connect it starts or reuses a background Handler thread on the displayer and
 * posts the BRLTTY parameters for the connected device, and on disconnect it notifies the
 * preference schema and stops the displayer. On the settings fragment side, events clear or
 * rebuild its E0 device set and call its U method, and some also announce a newly found device or
 * offer a retry dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
import com.google.android.accessibility.braille.brltty.device.BrlttyParameterProviderFactory;
import com.google.android.accessibility.braille.brltty.device.ParameterProvider;
import com.ixlezo.accessimindreader.R;

import java.util.HashSet;

// Mode 0 forwards events to a BrailleDisplayController; any other mode refreshes a BrailleDisplaySettingsFragment.
public final class BrailleDisplayCallbacks implements ItemVisitor {
    /**
     * Decides how owner is cast in every callback, so an owner of the wrong type throws
     * ClassCastException on the first event.
     */
    public final int mode;
    public final Object owner;

    public BrailleDisplayCallbacks(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void reset() {
    }

    @Override
    public final void onDeviceListCleared() {
        switch (mode) {
            case 0:
                Logger2.verbose("BrailleDisplayManager", "onDeviceListCleared");
                return;
            default: {
                BrailleDisplaySettingsFragment fragment = (BrailleDisplaySettingsFragment) owner;
                // E0 is emptied before U runs, so U never sees the cleared devices.
                fragment.E0.clear();
                fragment.U();
                return;
            }
        }
    }

    @Override
    public final void onConnectStarted() {
        switch (mode) {
            case 0:
                // Only fetches the ServiceRegistry for the controller's context; getClass acts as
                // a null check, so a null registry throws NullPointerException.
                ServiceRegistry.getInstance((Context) ((BrailleDisplayController) owner).preferenceSchema.keyTypes).getClass();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onConnectFailed(String deviceName, boolean retryable) {
        switch (mode) {
            case 0:
                Logger2.verbose("BrailleDisplayManager", "onConnectFailed deviceName:" + deviceName);
                ServiceRegistry.getInstance((Context) ((BrailleDisplayController) owner).preferenceSchema.keyTypes).getClass();
                return;
            default: {
                BrailleDisplaySettingsFragment fragment = (BrailleDisplaySettingsFragment) owner;
                fragment.U();
                // The retry dialog appears only for retryable failures; otherwise the fragment
                // just gets U.
                if (retryable) {
                    DialogBuilder builder = DialogBuilders.newBuilder(fragment.e());
                    // TextUtils.isEmpty treats null and "" alike, so both give the title without a
                    // device name.
                    String title = TextUtils.isEmpty(deviceName)
                            ? fragment.e().getString(R.string.bd_bt_connect_fail_dialog_title_without_name)
                            : fragment.e().getString(R.string.bd_bt_connect_fail_dialog_title_with_name, deviceName);
                    ((DialogParams) builder.params).title = title;
                    builder.setMessage(R.string.bd_bt_connect_fail_dialog_message);
                    builder.setPositiveButton(R.string.bd_bt_connect_fail_positive_button, new RetryConnectClickListener(fragment));
                    builder.setNegativeButton(R.string.bd_bt_connect_fail_negative_button, null);
                    builder.create().show();
                }
                return;
            }
        }
    }

    @Override
    public final void onScanningChanged() {
        switch (mode) {
            case 0:
                Logger2.verbose("BrailleDisplayManager", "onScanningChanged");
                return;
            default:
                ((BrailleDisplaySettingsFragment) owner).U();
                return;
        }
    }

    @Override
    public final void onConnectableDeviceSeenOrUpdated(ItemDescriptor itemDescriptor) {
        switch (mode) {
            case 0:
                Logger2.verbose("BrailleDisplayManager", "onConnectableDeviceSeenOrUpdated");
                return;
            default: {
                BrailleDisplaySettingsFragment fragment = (BrailleDisplaySettingsFragment) owner;
                HashSet set = fragment.E0;
                // An announcement is made only for a device that is neither already in E0 nor
                // matched among remembered devices. E0 is then rebuilt from n0.q() as a whole
                // rather than just gaining this one device.
                if (!set.contains(itemDescriptor)
                        && !RememberedDevices.load(fragment.e()).stream().anyMatch(new DeviceMatchPredicate(0, itemDescriptor))) {
                    ServiceAdapter.getInstance().announce(fragment.i(R.string.bd_new_device_found_announcement));
                }
                set.clear();
                set.addAll(fragment.n0.q());
                fragment.U();
                return;
            }
        }
    }

    @Override
    public final void onConnectableDeviceDeleted() {
        switch (mode) {
            case 0:
                Logger2.verbose("BrailleDisplayManager", "onConnectableDeviceDeleted");
                return;
            default:
                ((BrailleDisplaySettingsFragment) owner).U();
                return;
        }
    }

    @Override
    public final void onConnectionStatusChanged(int status, ItemDescriptor itemDescriptor) {
        switch (mode) {
            case 0: {
                // Status codes map 1 to CONNECTED, 2 to DISCONNECTED and 3 to CONNECTING, with
                // anything else logged as "null"; status 3 logs "connected:CONNECTING".
                Logger2.verbose("BrailleDisplayManager",
                        new StringBuilder("onConnectionStatusChanged deviceName = ").append(itemDescriptor).append(" connected:").append(status != 1 ? status != 2 ? status != 3 ? "null" : "CONNECTING" : "DISCONNECTED" : "CONNECTED").toString());
                BrailleDisplayController controller = (BrailleDisplayController) owner;
                DevicePacketHandler displayer = controller.displayer;
                PreferenceSchema preferenceSchema = controller.preferenceSchema;
                // Only status 1 sets connected, so CONNECTING (3) also leaves the flag false.
                controller.connected = status == 1;
                if (status == 1) {
                    Logger2.debug("BdController", "onConnected");
                    ServiceRegistry.getInstance((Context) preferenceSchema.keyTypes).getClass();
                    displayer.device = itemDescriptor;
                    // A background thread is created only when the displayer is not running, so a
                    // reconnect reuses the existing handler.
                    if (!displayer.isRunning()) {
                        Logger2.debug("Displayer", "start a new thread");
                        HandlerThread handlerThread = new HandlerThread("DisplayerBG");
                        displayer.handlerThread = handlerThread;
                        handlerThread.start();
                        displayer.handler = new Handler(displayer.handlerThread.getLooper(), new DisplayerHandlerCallback(displayer, 0));
                    }
                    // Pending what-0 messages are dropped before the new parameters are posted, so
                    // only the latest parameters wait on the handler.
                    displayer.handler.removeMessages(0);
                    BrlttyParameterProviderFactory brlttyParameterProviderFactory = displayer.parameterProviderFactory;
                    // Null check only: a null descriptor throws here, after it has already been
                    // stored on the displayer.
                    itemDescriptor.getClass();
                    ItemDescriptor connectedDevice = displayer.device;
                    // Only the two known descriptor types yield connection info; any other type
                    // reaches ThrowHelper.throwIllegalArgument.
                    DeviceConnectionInfo connectionInfo = connectedDevice instanceof PrimaryDeviceDescriptor
                            ? new DeviceConnectionInfo(((PrimaryDeviceDescriptor) connectedDevice).device)
                            : connectedDevice instanceof SecondaryDeviceDescriptor
                                    ? new DeviceConnectionInfo(((SecondaryDeviceDescriptor) connectedDevice).device)
                                    : null;
                    if (connectionInfo == null) {
                        ThrowHelper.throwIllegalArgument();
                        return;
                    }
                    ParameterProvider parameterProvider = brlttyParameterProviderFactory.getParameterProvider(false, connectionInfo);
                    displayer.handler.obtainMessage(0, parameterProvider.getParameters()).sendToTarget();
                } else if (status == 2) {
                    // Disconnect (2) notifies the schema and then stops the displayer; CONNECTING
                    // and unknown codes do nothing beyond the flag and the log.
                    preferenceSchema.onDisplayDisconnected();
                    displayer.stop();
                }
                return;
            }
            // The fragment just calls U, whatever the status.
            default:
                ((BrailleDisplaySettingsFragment) owner).U();
                return;
        }
    }
}
