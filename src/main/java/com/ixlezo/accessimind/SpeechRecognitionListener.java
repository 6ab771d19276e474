/*
 * Callbacks for a speech recognition session: start, end with result, stop.
 */
package com.ixlezo.accessimind;

public interface SpeechRecognitionListener {

    void onStart();

    boolean onEnd(String result);

    void onStop();

}
