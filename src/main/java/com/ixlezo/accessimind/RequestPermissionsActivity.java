/*
 * Runs in one of two modes, chosen by the CURRENT_LOCATION intent extra. Without it, the activity
 * asks for the permissions in the PERMISSIONS extra and finishes once the user answers. With it, a
 * waiting message is shown, coarse and fine location are requested if neither is held, and once
 * resumed with permission a single fix is requested from the best enabled provider with a timeout.
 * The fix, or a try-again phrase, is spoken through the accessibility service and the activity
 * finishes; locationRequest ties callbacks, timeout and lifecycle cancellation together.
 */
package com.ixlezo.accessimind;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.LocationSpeechHelper;

import java.util.List;

import unnamed.LocationRequests;

/**
 * A helper activity used to request permissions.
 */
public class RequestPermissionsActivity extends Activity {
    /**
     * Intent extra key; when true the location mode runs.
     */
    public static final String CURRENT_LOCATION = "CURRENT_LOCATION";

    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Twenty seconds after a request starts, the timeout speaks the try-again phrase and finishes.
     */
    private static final long LOCATION_TIMEOUT_MILLIS = 20_000L;

    /**
     * Bound to the main looper, so the timeout runs on the same thread as the UI-thread location
     * callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so the same instance can be removed in cancelCurrentLocation.
     */
    private final Runnable locationTimeout = this::runLocationTimeout;

    /**
     * Non-null only while a request is pending; it also serves as the identity token checked in
     * onLocationResult.
     */
    private CancellationSignal locationRequest;
    private boolean currentLocation;
    private boolean resumed;

    private void cancelCurrentLocation() {
        handler.removeCallbacks(locationTimeout);
        // The field is cleared before cancel is called, so any result delivered afterwards fails
        // the identity check and is dropped.
        final CancellationSignal request = locationRequest;
        locationRequest = null;
        if (request != null) {
            request.cancel();
        }
    }

    private void finishLocation(Location location) {
        // Every path that ends the location flow comes here, so the timeout and the request are
        // always cancelled first; if the service is not running nothing is spoken, but the
        // activity still finishes.
        cancelCurrentLocation();
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            if (location == null) {
                service.speak(R.string.try_again);
            } else {
                LocationSpeechHelper.resolveAndSpeakLocation(service, location);
            }
        }
        finish();
    }

    private boolean hasLocationPermission() {
        // Either permission is enough here; GPS is additionally gated on fine permission in
        // requestCurrentLocation.
        return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void runLocationTimeout() {
        finishLocation(null);
    }

    private void onLocationResult(CancellationSignal request, Location location) {
        // Ignore results of a request that was cancelled or replaced.
        if (locationRequest == request) {
            finishLocation(location);
        }
    }

    private void requestCurrentLocation() {
        final LocationManager locationManager = getSystemService(LocationManager.class);
        if (locationManager == null) {
            finishLocation(null);
            return;
        }
        try {
            final List<String> providers = locationManager.getProviders(true);
            String provider;
            // Provider order: fused on Android 12 and later, then network, then GPS only with fine
            // location granted; with none available the flow ends at once with try-again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && providers.contains(LocationManager.FUSED_PROVIDER)) {
                provider = LocationManager.FUSED_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                provider = null;
            }
            if (provider == null) {
                finishLocation(null);
                return;
            }
            // The token is stored and the timeout armed before the request is issued, so a result
            // delivered right away still matches and cancels the timeout.
            final CancellationSignal request = new CancellationSignal();
            locationRequest = request;
            handler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MILLIS);
            // Results come back through runOnUiThread, together with the token captured here.
            LocationRequests.requestLocation(locationManager, provider, request, this::runOnUiThread,
                    location -> onLocationResult(request, location));
        } catch (IllegalArgumentException | SecurityException exception) {
            finishLocation(null);
        }
    }

    private void startLocationIfReady() {
        // Called from onResume and after a permission grant; all conditions must hold together,
        // and the null check keeps a second resume from starting a duplicate request.
        if (currentLocation && resumed && hasLocationPermission() && !isFinishing() && locationRequest == null) {
            requestCurrentLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentLocation = getIntent().getBooleanExtra(CURRENT_LOCATION, false);
        if (!currentLocation) {
            // Plain permission mode shows nothing; the result callback only finishes.
            requestPermissions(getIntent().getStringArrayExtra("PERMISSIONS"), REQUEST_PERMISSIONS);
            return;
        }
        final TextView waiting = new TextView(this);
        waiting.setText(R.string.waiting);
        waiting.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        setTitle(R.string.command_current_location);
        setContentView(waiting);
        // The prompt is skipped when state is restored, so the user is not asked again after
        // recreation; onResume starts the request if permission is already held.
        if (!hasLocationPermission() && savedInstanceState == null) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onPause() {
        // Cleared so a permission result arriving while paused does not start a request; onResume
        // tries again.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!currentLocation) {
            finish();
            return;
        }
        if (hasLocationPermission()) {
            startLocationIfReady();
        } else {
            // Denial ends the location flow with the try-again phrase.
            finishLocation(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        startLocationIfReady();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a pending request is cancelled. Leaving while it waits finishes the activity
        // without speaking, except across a configuration change, where the recreated instance
        // requests again on resume.
        if (locationRequest != null) {
            cancelCurrentLocation();
            if (!isChangingConfigurations()) {
                finish();
            }
        }
    }
}
