/*
 * A plug-in's reader command, run on the main thread. Kind 0 selects a reading control by name,
 * 1 adjusts the selected control ("next" or "previous"), 2 goes back or home, 3 moves the focus to
 * the next or previous item. Kind 4 lists the speech engines (tts_engines) or the voices of the
 * system engine now in use (tts_voices).
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HostCommand implements Callable {
    public final HostContract host;
    public final String value;
    public final int kind;

    public HostCommand(String method, HostContract host) {
        this(host, method, 4);
    }

    public HostCommand(HostContract host, String value, int kind) {
        this.host = host;
        this.value = value;
        this.kind = kind;
    }

    /** The platform engine behind the reader's primary speech, or null when it is not one. */
    public static TextToSpeech platformTts() {
        TextToSpeak primary = AccessiMindAccessibilityService.getTTS() == null ? null
                : AccessiMindAccessibilityService.getTTS().getPrimaryEngine();
        if (primary instanceof AmPrimaryTtsEngine && ((AmPrimaryTtsEngine) primary).systemEngine() != null) {
            return ((AmPrimaryTtsEngine) primary).systemEngine().platformEngine();
        }
        return null;
    }

    @Override
    public final Object call() throws Exception {
        ReaderContext reader = (ReaderContext) host;
        switch (kind) {
            case 0:
                return reader.navigator != null && reader.navigator.selectNamedControl(value, false);
            case 1:
                return Boolean.TRUE.equals(ReaderSelectionHooks.adjust(reader.service, "next".equals(value)));
            case 2:
                return "home".equals(value) ? reader.service.toHome() : reader.service.toBack();
            case 3:
                return reader.navigate("next".equals(value));
            default:
                JSONArray result = new JSONArray();
                if ("tts_engines".equals(value)) {
                    PackageManager pm = reader.getPackageManager();
                    for (ResolveInfo info : pm.queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)) {
                        String id = info.serviceInfo.packageName;
                        // Only engines that tts_engine would accept are listed.
                        if (TtsEngineSelector.isAllowedEngine(id) && !id.equals(reader.getPackageName())) {
                            result.put(new JSONObject().put("id", id).put("title", String.valueOf(info.loadLabel(pm))));
                        }
                    }
                    return result;
                }
                TextToSpeech tts = platformTts();
                Set<Voice> voices = tts == null ? null : tts.getVoices();
                ArrayList<String> names = new ArrayList<>();
                if (voices != null) {
                    for (Voice voice : voices) {
                        if (voice != null && voice.getName() != null) names.add(voice.getName());
                    }
                }
                Collections.sort(names);
                for (String name : names) result.put(name);
                return result;
        }
    }
}
