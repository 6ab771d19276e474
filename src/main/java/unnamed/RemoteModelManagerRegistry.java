/*
 * Maps each model class to a provider of its manager and sends download requests to the manager
 * for the request's exact runtime class.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

/**
 * Defines a registry for getting the correct RemoteModelManager type for the given RemoteModel
 * type.
 */
public final class RemoteModelManagerRegistry {
    public final HashMap modelManagers;

    public RemoteModelManagerRegistry(Set set) {
        HashMap hashMap = new HashMap<>();
        modelManagers = hashMap;
        // Duplicate model classes overwrite one another, so the registration that comes last in
        // the set's iteration order wins.
        for (ModelManagerRegistration componentFactory : (Iterable<ModelManagerRegistration>) set) {
            hashMap.put(componentFactory.modelClass, componentFactory.provider);
        }
    }

    public static synchronized RemoteModelManagerRegistry getInstance() {
        return (RemoteModelManagerRegistry) ComponentContext.getInstance().get(RemoteModelManagerRegistry.class);
    }

    public final PendingTask loadModel(RemoteModelSpec remoteModel, DownloadRequirements downloadConditions) {
        Checks.checkNotNull(remoteModel, "RemoteModel cannot be null");
        // Lookup uses getClass, so a subclass of a registered model class finds no manager.
        if (modelManagers.containsKey(remoteModel.getClass())) {
            ManagerProvider factory = (ManagerProvider) modelManagers.get(remoteModel.getClass());
            Checks.checkPresent(factory);
            return ((ModelManager) factory.get()).download(remoteModel, downloadConditions);
        }
        // An unknown model yields a failed task, not a thrown exception. The task carries a
        // ModelException with code 13, and its message names the model's simple class name.
        return TaskResults.forException(new ModelException(
                StringUtil.concat("Feature model '", remoteModel.getClass().getSimpleName(), "' doesn't have a corresponding modelmanager registered."),
                13));
    }
}
