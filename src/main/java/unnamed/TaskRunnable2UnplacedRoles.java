/*
 * The role of TaskRunnable2 that belongs to another version of the program and has no place in
 * the running one: importing a profile into the device-protected preference store through
 * ProfileImporter and an Account2 store, then reporting back on the store's handler. Nothing
 * builds TaskRunnable2 with kind 6 and its types are absent from the tree, so this branch was
 * taken out of TaskRunnable2 as it was written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

public final class TaskRunnable2UnplacedRoles implements Runnable {
    public final Object target;
    public final Object text2;
    public final Object text1;
    public final Object extra;
    public final int kind;

    public TaskRunnable2UnplacedRoles(Object target, Object text1, Object text2, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.text1 = text1;
        this.text2 = text2;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6:
                ProfileStore profileStore = (ProfileStore) target;
                Profile importProfile = (Profile) text2;
                String language = (String) text1;
                Consumer resultCallback = (Consumer) extra;
                Handler callbackHandler = profileStore.handler;
                Account2 profileStorage = profileStore.store;
                try {
                    HashSet<String> blockedKeys = new HashSet<>(profileStorage.getKeys());
                    File databaseDir = new File(profileStore.context.createDeviceProtectedStorageContext().getDataDir(), "shared_prefs");
                    if (databaseDir.exists()) {
                        String[] dirContents = databaseDir.list();
                        if (dirContents == null || dirContents.length > 4096) {
                            throw new IOException("Profile store inventory unavailable");
                        }
                        for (String fileName : dirContents) {
                            if (fileName.endsWith(".xml")) {
                                blockedKeys.add(fileName.substring(0, fileName.length() - 4));
                            }
                        }
                    }
                    DatabaseConfig resultConfig = ProfileImporter.importProfile(importProfile, language, profileStore.importSource, blockedKeys);
                    Profile resultProfile = (Profile) resultConfig.profile;
                    for (String newKey : (List<String>) resultConfig.ids) {
                        String tableName = (String) ((LinkedHashMap) resultProfile.entries).get(newKey);
                        if (!profileStorage.getPreferences(tableName).getAll().isEmpty()) {
                            throw new IOException("Imported profile store collision");
                        }
                        profileStorage.putValue(tableName, resultProfile.get(newKey).value);
                    }
                    callbackHandler.post(new SwitchTask(profileStore, resultConfig, resultCallback, 15));
                } catch (Exception e4) {
                    callbackHandler.post(new DispatchRunnable(profileStore, 8, resultCallback));
                }
                return;
        }
    }
}
