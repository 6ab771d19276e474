/*
 * The roles of DispatchRunnable2 that belong to library copies with no place in the running
 * program: a typeface callback of the Material/AppCompat copy (obfuscated gy4) and the page switch
 * of the braille keyboard tutorial of TalkBack's braille IME. Their types are absent from the tree,
 * so these branches were taken out of DispatchRunnable2 as they were written; nothing calls this
 * class and it stays out of the build.
 */
package unnamed;

import android.graphics.Typeface;

public final class DispatchRunnable2LibraryRoles implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable2LibraryRoles(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13:
                ((gy4) this.first).c((Typeface) this.second);
                return;
            default:
                KeyboardView keyboardView = (KeyboardView) this.first;
                IntroPage introPage = (IntroPage) this.second;
                AppLog.debug("ys2", "Switch to " + introPage.getType().name());
                // Pending messages are cleared before the switch, so callbacks posted for the old
                // page never run against the new one.
                keyboardView.handler.removeCallbacksAndMessages(null);
                keyboardView.currentPage = introPage;
                keyboardView.pageIndex = 0;
                keyboardView.removeAllViews();
                keyboardView.currentPage.activate();
                return;
        }
    }
}
