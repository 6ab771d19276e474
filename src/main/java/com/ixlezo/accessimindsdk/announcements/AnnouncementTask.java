/*
 * Wraps one announcement request as a Runnable, so that it can be run later on whatever thread
 * executes it; running it hands the stored session, timestamp, type and text to
 * AnnouncementRuntime.start unchanged.
 */
package com.ixlezo.accessimindsdk.announcements;

public final class AnnouncementTask implements Runnable {
    public final AnnouncementRuntime.Session session;
    public final long timestamp;
    public final int type;
    public final String text;

    public AnnouncementTask(final AnnouncementRuntime.Session session, final long timestamp,
            final int type, final String text) {
        this.session = session;
        this.timestamp = timestamp;
        this.type = type;
        this.text = text;
    }

    @Override
    public final void run() {
        // The fields are final, so these locals always equal the constructor arguments.
        int currentType = type;
        String currentText = text;
        AnnouncementRuntime.start(session, timestamp, currentType, currentText);
    }
}
