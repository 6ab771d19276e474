package com.ixlezo.accessimindsdk.core.accessibility;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;
import java.util.Locale;

/**
 * Speaks where the user is: the address the platform geocoder finds for a location, or the
 * latitude and longitude when no address can be found. The lookup runs off the main thread.
 */
public final class LocationSpeechHelper {

    private LocationSpeechHelper() {
    }

    public static void resolveAndSpeakLocation(final AccessiMindAccessibilityService service, final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    if (Geocoder.isPresent()) {
                        List<Address> addresses = new Geocoder(service, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            text = addresses.get(0).getAddressLine(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (text == null) {
                    text = location.getLatitude() + ", " + location.getLongitude();
                }
                AccessiMindAccessibilityService.speak(text);
            }
        }).start();
    }
}
