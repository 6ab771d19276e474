/*
 * Runs when the input region of a guided practice is taken back: the practice dialog and its
 * region lease are released (kind 22).
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.GuidedPractice;

public final class RegionCallback implements Runnable {
    public final int kind;
    public final GuidedPractice practice;

    public RegionCallback(int kind, GuidedPractice practice) {
        this.kind = kind;
        this.practice = practice;
    }

    @Override
    public void run() {
        practice.dismissDialog();
    }
}
