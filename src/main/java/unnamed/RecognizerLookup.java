package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import java.util.List;

/**
 * Finds the speech recognition service for the keyboard's dictation and builds its request.
 */
public abstract class RecognizerLookup {

    /** The first installed recognition service, or null to use the system default. */
    public static ComponentName findRecognitionService(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        for (ResolveInfo info : services) {
            ServiceInfo service = info.serviceInfo;
            if (service != null) {
                return new ComponentName(service.packageName, service.name);
            }
        }
        return null;
    }

    /** Free-form dictation in the keyboard's language, with partial results when asked. */
    public static Intent buildIntent(AccessimindIME ime, int maxResults, boolean partialResults) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, ime.preferences.getLocale().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResults);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, ime.getPackageName());
        return intent;
    }
}
