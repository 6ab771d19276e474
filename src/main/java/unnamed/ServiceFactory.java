package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScopeKt;

public final class ServiceFactory implements Function0 {
    public final int id;

    public ServiceFactory(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        // id picks the result: 0 a new session, 1 LiteRtLmLocalLlm.createInstance, 2 Boolean.TRUE,
        // 3 RemoteLocalLlm.createPrimary, and any other value createSecondary (kept in
        // ServiceFactoryUnplacedRoles).
        switch (this.id) {
            case 0:
                int mode = AccessimindIME.MODE_NONE;
                return CoroutineScopeKt.MainScope();
            case 2:
                int configValue = ConfigConstants.DEFAULT_VALUE;
                return Boolean.TRUE;
            // Kinds 1, 3 and every other kind are kept in ServiceFactoryUnplacedRoles; AccessimindIME
            // builds only kinds 0 and 2.
            default:
                return null;
        }
    }
}
