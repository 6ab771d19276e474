/*
 * The host's system speech engine under Robolectric: like the platform, it binds and reports
 * every TextToSpeech ready (onInit SUCCESS) right after it is made, and it keeps every instance so
 * that what the app spoke can be read from all of its engines (primary, secondary, roles).
 */
package com.ixlezo.accessimindreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowTextToSpeech;

@Implements(TextToSpeech.class)
public class SystemTtsEngine extends ShadowTextToSpeech {
    private static final List<TextToSpeech> ENGINES = new ArrayList<>();

    @RealObject
    private TextToSpeech self;

    @Override
    @Implementation
    protected int initTts() {
        int result = super.initTts();
        ENGINES.add(self);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getOnInitListener() != null) {
                getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
        });
        return result;
    }

    /** Everything the app has spoken so far, in order per engine. */
    public static List<String> spoken() {
        List<String> texts = new ArrayList<>();
        for (TextToSpeech engine : ENGINES) {
            texts.addAll(shadowOf(engine).getSpokenTextList());
        }
        return texts;
    }

    @Resetter
    public static void resetEngines() {
        ENGINES.clear();
        ShadowTextToSpeech.reset();
    }
}
