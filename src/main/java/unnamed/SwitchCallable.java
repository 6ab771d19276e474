/*
 * Callable that looks up a name in Cache2.shared, taking the name from the target object. The kind
 * value decides which class the target is cast to: 0 to 3 each pick one request class, and any
 * other kind is treated as ModuleLoadRequest.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class SwitchCallable implements Callable {
    public final int kind;
    public final Object target;

    public SwitchCallable(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                // A target of the wrong type for its kind fails with ClassCastException only when
                // call runs, not when it is constructed.
                ModuleLoadTask loadTask = (ModuleLoadTask) target;
                return Cache2.shared.get(loadTask.moduleName);
            case 1:
                ModuleLoadJob loadJob = (ModuleLoadJob) target;
                return Cache2.shared.get(loadJob.moduleName);
            case 2:
                ApiRequestFactory apiRequestFactory = (ApiRequestFactory) target;
                return Cache2.shared.get(apiRequestFactory.libraryName);
            case 3:
                ModuleRequest moduleRequest = (ModuleRequest) target;
                return Cache2.shared.get(moduleRequest.moduleName);
            default:
                ModuleLoadRequest loadRequest = (ModuleLoadRequest) target;
                return Cache2.shared.get(loadRequest.moduleName);
        }
    }
}
