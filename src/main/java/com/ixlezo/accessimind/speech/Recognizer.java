/*
 * Declares a speech recognizer's controls: language choice, starting, stopping or cancelling
 * input, user-data refresh and teardown.
 */
package com.ixlezo.accessimind.speech;

public interface Recognizer {
    static final String en_GB = "en_GB";
    static final String zh_CN = "zh_CN";
    static final String zh_GD = "zh_GD";

    void cancel();

    void destroy();

    void setLanguage(String lang);

    void startInputting();

    void startListening();

    void stop();

    void updateUserData();
}
