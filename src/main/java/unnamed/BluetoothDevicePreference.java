/*
 * Shows one braille display device as a preference row whose summary follows the device's state,
 * and opens a dialog of actions for it. updateSummary picks a summary resource from the connected,
 * connecting, availableDevice and saved fields, and j reruns it. m builds the dialog with only the
 * actions that apply and keeps it in dialog, so dismissDialog, called from p, can close it later.
 */
package unnamed;

import android.content.Context;

import androidx.preference.Preference;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth device preference for {@link BrailleDisplaySettingsFragment} to handle click event.
 */
public final class BluetoothDevicePreference extends Preference {
    public final BrailleDisplaySettingsFragment fragment;
    public final int itemIndex;

    public SettingItem device;
    public AlertDialog2 dialog;

    
    public BluetoothDevicePreference(
            BrailleDisplaySettingsFragment fragment, Context context, int order, SettingItem device) {
        super(context, null);
        this.fragment = fragment;
        this.itemIndex = order;
        this.L = R.layout.listitem_bt_device;
        this.device = device;
    }

    
    /**
     * connected is checked before connecting, so a device flagged as both gets the connected
     * summary. Only the out-of-range case passes saved to v, so an unsaved device out of range
     * gets v(false), while every other branch passes true.
     */
    public final void updateSummary() {
        D(device.name);
        if (device.connected) {
            z(R.string.bd_preference_device_item_summary_connected);
         v(true);
        } else if (device.connecting) {
            z(R.string.bd_preference_device_item_summary_connecting);
        v(true);
        } else {
            if (device.availableDevice == null) {
                z(R.string.bd_preference_device_item_summary_saved_out_of_range);
                v(device.saved);
            } else {
                z(
                        device.saved
                                ? R.string.bd_preference_device_item_summary_saved_and_available
                                : R.string.bd_preference_device_item_summary_available);
            v(true);
            }
        }
    }

    
    
    @Override
    public final void j() {
        super.j();
        updateSummary();
    }

    
    
    @Override
    public final void p() {
        H();
        dismissDialog();
    }

    @Override
    public final void m() {
        FocusAwareDialogBuilder builder = AlertDialogFactory.create(f);
    ((AlertParams)builder.params).title = device.name;



        // Actions go in a fixed order: disconnect or connect, then forget, then cancel last. For
        // example, a saved device that is in range and idle gets connect, forget, cancel. The
        // number given to DeviceActionListener picks the action, 0 through 3 in that order.
        List<ActionButton> items = new ArrayList<>();

        if (device.connecting || device.connected) {
       items.add(new ActionButton(fragment.i(R.string.bd_preference_device_item_button_disconnect), new DeviceActionListener(this, 0)));
        } else if (device.availableDevice != null) {
       items.add(new ActionButton(fragment.i(R.string.bd_preference_device_item_button_connect), new DeviceActionListener(this, 1)));
        }

        if (device.saved) {
       items.add(new ActionButton(fragment.i(R.string.bd_preference_device_item_button_forget), new DeviceActionListener(this, 2)));
        }
        items.add(new ActionButton(fragment.i(android.R.string.cancel), new DeviceActionListener(this, 3)));
    ((AlertParams)builder.params).adapter = new MenuAdapter(f, items);

        // Kept in the field so that dismissDialog can close it after this method returns.
        dialog = builder.createDialog();
        dialog.show();
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
