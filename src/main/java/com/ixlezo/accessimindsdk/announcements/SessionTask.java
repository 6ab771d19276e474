/*
 * Runnable that invalidates one announcement session when run, so invalidation can be scheduled in
 * the same way as an announcement start.
 */
package com.ixlezo.accessimindsdk.announcements;

public final class SessionTask implements Runnable {
    public final AnnouncementRuntime.Session session;

    public SessionTask(final AnnouncementRuntime.Session session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.invalidate();
    }
}
