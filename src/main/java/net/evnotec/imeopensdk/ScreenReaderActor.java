/*
 * Screen-reader callbacks whose bodies do nothing, so a subclass overrides only those it needs.
 */
package net.evnotec.imeopensdk;

import android.graphics.Rect;

import java.util.List;

/**
 * 屏幕阅读器的回调，默认实现均为空。
 */

public abstract class ScreenReaderActor {
    /**
     * 输入模式改变
     */
    public void onInputModeChanged(boolean inInputMode) {}

    /**
     * 播报
     */
    public void speak(String text, int speakType, int speakDelay) {
    }

    /**
     * 中断播报
     */
    public void interrupt() {}

    public void requestTouchExplorationState(boolean screenReaderState) {
    }

    public void setTouchExplorePassThrough(Rect rect) {
    }

    /**
     * Reports false without looking at the list unless overridden.
     */
    public boolean performClick(List<String> text) {
        return false;
    }
}
