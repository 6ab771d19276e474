/*
 * The roles of ServiceFactory that belong to other versions of the program and have no place in
 * the running one: making the older Java local model instances (kind 1 LiteRtLmLocalLlm, kind 3
 * and every other kind RemoteLocalLlm). LiteRtLmLocalLlm and RemoteLocalLlm are now Kotlin classes
 * without createInstance, createPrimary or createSecondary, and nothing builds ServiceFactory with
 * these kinds (AccessimindIME builds kinds 0 and 2), so these branches were taken out of
 * ServiceFactory as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import com.ixlezo.accessimindsdk.ai.local.LiteRtLmLocalLlm;
import com.ixlezo.accessimindsdk.ai.local.RemoteLocalLlm;

import kotlin.jvm.functions.Function0;

public final class ServiceFactoryUnplacedRoles implements Function0 {
    public final int id;

    public ServiceFactoryUnplacedRoles(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 1:
                return LiteRtLmLocalLlm.createInstance();
            case 3:
                return RemoteLocalLlm.createPrimary();
            default:
                return RemoteLocalLlm.createSecondary();
        }
    }
}
