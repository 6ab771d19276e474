/*
 * Wraps a USB device seen by the system so the braille display code holds it under its own type.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

public final class UsbWrapper {
    public final UsbDevice device;

    public UsbWrapper(UsbDevice device) {
        this.device = device;
    }
}
