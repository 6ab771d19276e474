/*
 * Runs one profile-management step on a ProfileManager, chosen by a mode fixed at construction.
 * Mode 0 clears the refresh flag and saves, and modes 1 and 2 set the save-error message and
 * notify listeners. Mode 3 drains queued save requests, writing each through the settings store
 * and the SDK profile store. It posts each outcome to the main handler. Mode 4 loads profiles and
 * posts the result, and any other mode updates or initializes. Any Throwable escaping a branch is
 * rethrown unwrapped.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ProfileTask implements Runnable {
   public final int mode;
   public final ProfileManager owner;

   public ProfileTask(ProfileManager owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   /**
    * The cast to T is unchecked because of erasure, so any Throwable, checked or not, is thrown as
    * it is. The return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   @Override
   public final void run() {
      try {
         int mode = this.mode;
         ProfileManager owner = this.owner;
         switch (mode) {
            case 0:
               owner.refreshPending = false;
               owner.saveChanges(false);
               return;
            case 1:
               owner.messageRes = R.string.profiles_save_error;
               owner.notifyListeners();
               return;
            case 2:
               owner.messageRes = R.string.profiles_save_error;
               owner.notifyListeners();
               return;
            case 3: {
               AtomicBoolean notifyScheduled = owner.notifyScheduled;
               AtomicReference pendingState = owner.pendingState;
               SdkProfileStore profileOwner = owner.profileOwner;

               try {
                  // Drain pending save requests until none is left
                  while (true) {
                     // getAndSet(null) takes the pending request and empties the slot in one
                     // atomic step. A request stored meanwhile is picked up on the next pass, and
                     // an empty slot ends the drain.
                     SaveRequest request = (SaveRequest)pendingState.getAndSet(null);
                     if (request == null) {
                        return;
                     }

                     ProfileStore store = request.store;
                     LinkedHashMap sdkStores = (LinkedHashMap)store.sdkStores;
                     boolean saved;

                     try {
                        if (profileOwner != null) {
                           // Targets already in the registry are skipped. For every other entry,
                           // the profile named by the key is persisted under the target name held
                           // in the value, before the main write.
                           HashSet registered = new HashSet<>(profileOwner.readRegistry());

                           for (Map.Entry entry : (Set<Map.Entry>)sdkStores.entrySet()) {
                              if (!registered.contains(entry.getValue())) {
                                 Profile profile = store.getProfile((String)entry.getKey());
                                 profileOwner.persistTargetProfile((String)entry.getValue(), profile.values);
                              }
                           }
                        }

                        // The registry is updated only after this write succeeds. If any step
                        // throws, the registry is left as it was and the request is reported with
                        // saved false.
                        owner.settingsStore.writeProfileAtomically(store);
                        if (profileOwner != null) {
                           profileOwner.updateRegistry(new ArrayList<>(sdkStores.values()));
                        }

                        saved = true;
                     } catch (Exception e) {
                        saved = false;
                     }

                     long requestId = request.requestId;
                     // One callback is posted per request taken, carrying its own id and outcome.
                     owner.mainHandler.post(new ProfileCallback(owner, requestId, saved));
                  }
               } finally {
                  // Clearing the flag before rechecking the slot means a request that arrived
                  // after the last poll schedules a new drain rather than waiting.
                  notifyScheduled.set(false);
                  if (pendingState.get() != null) {
                     owner.scheduleNotify();
                  }
               }
            }
            case 4: {
               ProfileStore profileStore = null;
               boolean failed = true;
               try {
                  profileStore = owner.settingsStore.loadProfiles();
                  failed = false;
               } catch (Exception e) {
                  // a failed load is reported through the posted result
               }

               // When loading throws, the posted result carries a null store and failed true.
               owner.mainHandler.post(new ResultTask(2, owner, profileStore, failed));
               return;
            }
            default:
               // Updating is chosen only when a profile state exists and the current message is
               // not the load error; otherwise the manager is initialized from scratch.
               if (owner.profileState != null && owner.messageRes != R.string.profiles_load_error) {
                  owner.updateVersion();
               } else {
                  owner.initialize();
               }
               return;
         }
      } catch (Throwable e) {
         throw rethrowUnchecked(e);
      }
   }
}
