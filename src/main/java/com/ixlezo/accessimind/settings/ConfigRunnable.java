/*
 * Runnable that holds a TimeoutListener and an index, and when run passes both to
 * TimeoutListener.applyTimeoutSeconds, so whoever runs it can defer that call.
 */
package com.ixlezo.accessimind.settings;

public final class ConfigRunnable implements Runnable {
    public final AiGeneralConfigActivity.TimeoutListener owner;
    public final int index;

    public ConfigRunnable(final AiGeneralConfigActivity.TimeoutListener owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        AiGeneralConfigActivity.TimeoutListener.applyTimeoutSeconds(this.owner, index);
    }
}
