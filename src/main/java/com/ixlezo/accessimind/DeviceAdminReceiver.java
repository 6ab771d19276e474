/*
 * Device admin receiver that keeps the platform base class behaviour unchanged.
 */
package com.ixlezo.accessimind;

public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {
}
