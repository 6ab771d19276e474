/*
 * Function2 adapter whose id chooses the LocalGemmaRuntime call: id 0 passes the argument as a
 * LocalModel to runImportDone, and any other id passes it as a Runnable to wrapObserver, both
 * along with the stored action.
 */
package unnamed;

import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.ai.local.LocalModel;

public final class RuntimeCallback implements Function2 {
	public final int id;
	public final Runnable action;

	public RuntimeCallback(int id, Runnable runnable) {
		this.id = id;
		this.action = runnable;
	}

	@Override
	public final Object invoke(Object obj) {
		int kind = this.id;
		Runnable runnable = this.action;
		switch (kind) {
			case 0:
				return LocalGemmaRuntime.runImportDone(runnable, (LocalModel) obj);
			default:
				return LocalGemmaRuntime.wrapObserver(runnable, (Runnable) obj);
		}
	}
}
