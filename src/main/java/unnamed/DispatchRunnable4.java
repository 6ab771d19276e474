/*
 * Runnable that makes one deferred call with the stored target and flag, chosen by kind.
 */
package unnamed;

import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;

public final class DispatchRunnable4 implements Runnable {

    public final Object target;
    public final boolean flag;
	public final int kind;

    public DispatchRunnable4(Object target, boolean flag, int kind) {
		this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
		// Kind 0 sets the GPU option on an AiGeneralConfigActivity, and any other kind restores
		// the proximity sensor on a ReaderInputRegions.Lease. The target must match the kind, or
		// the cast throws ClassCastException.
		switch (this.kind) {
			case 0: {
				AiGeneralConfigActivity.setGpuEnabled(((AiGeneralConfigActivity) this.target), this.flag);
				return;
			}
			default: {
				ReaderInputRegions.Lease.restoreProximitySensor(((ReaderInputRegions.Lease) this.target), this.flag);
				return;
			}
		}
	}
}
