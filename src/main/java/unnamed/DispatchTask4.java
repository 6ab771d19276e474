/*
 * Holds a kind code, a target, a payload and a flag, and on run casts target and payload to the
 * types that kind expects before running one continuation. The continuations apply a wake lock,
 * take a focus step at a list boundary, install a plugin, handle the outcome of an audio folder
 * choice, merge a freshly loaded profile set with edits queued during loading, or probe service
 * status for a callback. What target, payload and flag mean depends entirely on kind, so a
 * mismatched pairing fails with ClassCastException in run.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmExtensionManager;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/** Runnable that runs one of several deferred continuations, chosen by kind. */
public final class DispatchTask4 implements Runnable {
  /**
   * Selects the branch in run; every value other than 0 to 4 takes the status-probe branch.
   */
  public final int kind;
  public final Object target;
  public final Object payload;
  public final boolean flag;

  /**
   * Arguments come in the order kind, target, payload, flag; the other constructor takes kind
   * last.
   */
  public DispatchTask4(int kind, Object target, Object payload, boolean flag) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.flag = flag;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        AccessiMindAccessibilityService.applyWakeLock((AccessiMindAccessibilityService) this.target, (AmExtensionManager) this.payload, this.flag);
        return;
      case 1:
        // Payload is the node and target the engine, passed to the static call in that order.
        AmFocusNavigationEngine.runEnterListBoundary((AccessibilityNodeInfo) this.payload, (AmFocusNavigationEngine) this.target, this.flag);
        return;
      case 2: {
        PluginsActivity owner = (PluginsActivity) this.target;
        PluginDescriptor descriptor = (PluginDescriptor) this.payload;
        boolean enabled = this.flag;
        Handler handler = owner.mainHandler;
        try {
          // Any exception from updatePlugin posts PluginsAction with code 18 instead of the list update;
          // either way the result runs through the owner's main handler.
          var updated = owner.pluginStore.updatePlugin(descriptor, enabled);
          handler.post(new PluginsActivityTask(owner, updated, 1));
        } catch (Exception e) {
          handler.post(new PluginsAction(owner, 18));
        }
        return;
      }
      case 3: {
        PluginsActivity owner = (PluginsActivity) this.target;
        boolean granted = this.flag;
        Uri folder = (Uri) this.payload;
        // Cleared before the closing check, so it is reset even when the views are not touched.
        owner.busy = false;
        if (!owner.destroyed) {
          owner.refreshAudioFolderState();
          // A denied grant shows an error; a granted one with a null folder marks the status view
          // as revoked if it exists; a granted folder only refreshes the views.
          if (!granted) {
            owner.showError(R.string.plugins_audio_folder_error);
          } else if (folder == null) {
            TextView status = owner.audioFolderView;
            if (status != null) {
              status.setText(R.string.plugins_audio_folder_revoked);
            }
          }
        }
        return;
      }
      case 4: {
        ProfileManager store = (ProfileManager) this.target;
        boolean failed = this.flag;
        ProfileStore loaded = (ProfileStore) this.payload;
        LinkedHashMap pendingTargetEdits = store.pendingChanges;
        SdkProfileStore activeTarget = store.profileOwner;
        LinkedHashMap pendingEdits = store.tempSnapshot;
        PreferenceSchema normalizer = store.profileStore;
        // Cleared on both the failure and the success path.
        store.initialized = false;
        if (failed) {
          // On failure the queued edits are kept and only the error state is set and announced.
          store.profileState = null;
          store.messageRes = R.string.profiles_load_error;
          store.notifyListeners();
        } else {
          // With nothing loaded, a fresh Profile gets one profile from the default name and
          // settings, and that profile's id becomes its default id.
          if (loaded == null) {
            String name = store.context.getString(R.string.profiles_default_name);
            Map defaults = store.defaults;
            loaded = new ProfileStore();
            loaded.defaultProfileId = loaded.createProfile(name, defaults);
          }
          store.profileState = loaded;
          // Settings are normalized into the same map instance, cleared and refilled, rather than
          // replaced.
          for (Profile entry : (Collection<Profile>) ((LinkedHashMap) loaded.profiles).values()) {
            LinkedHashMap settings = entry.values;
            LinkedHashMap normalized = normalizer.filterValues(settings);
            settings.clear();
            settings.putAll(normalized);
          }
          // Replays edits queued while loading: an empty key reaches resolveProfileId as null, a null
          // change value removes the key, and any other value is put; for example {"": {"rate":
          // null, "pitch": 1.2}} removes rate and sets pitch.
          for (Map.Entry edit : (Set<Map.Entry>) pendingEdits.entrySet()) {
            String key = ((String) edit.getKey()).isEmpty() ? null : (String) edit.getKey();
            ProfileStore profiles = store.profileState;
            Map settings = profiles.getProfile(profiles.resolveProfileId(key, null)).values;
            for (Map.Entry change : (Set<Map.Entry>) ((Map) edit.getValue()).entrySet()) {
              if (change.getValue() == null) {
                settings.remove(change.getKey());
                continue;
              }
              settings.put((String) change.getKey(), change.getValue());
            }
          }
          pendingEdits.clear();
          if (activeTarget != null) {
            // A target edit applies to every profile whose sdkStores binding equals the edit's
            // key, using the same remove-or-put rule.
            for (Map.Entry edit : (Set<Map.Entry>) pendingTargetEdits.entrySet()) {
              for (Map.Entry binding : (Set<Map.Entry>) ((LinkedHashMap) store.profileState.sdkStores).entrySet()) {
                if (((String) binding.getValue()).equals(edit.getKey())) {
                  Map settings = store.profileState.getProfile((String) binding.getKey()).values;
                  for (Map.Entry change : (Set<Map.Entry>) ((Map) edit.getValue()).entrySet()) {
                    if (change.getValue() == null) {
                      settings.remove(change.getKey());
                      continue;
                    }
                    settings.put((String) change.getKey(), change.getValue());
                  }
                }
              }
            }
            pendingTargetEdits.clear();
            // The first profile bound to the active target's key becomes active; with no match
            // currentProfile keeps its earlier value.
            for (Map.Entry binding : (Set<Map.Entry>) ((LinkedHashMap) store.profileState.sdkStores).entrySet()) {
              if (((String) binding.getValue()).equals(activeTarget.getSelectedProfile())) {
                store.currentProfile = (String) binding.getKey();
                break;
              }
            }
            store.lastSnapshot = store.getCurrentSettings();
            store.dirty = false;
            String id;
            // A pending profile switch is applied only once a current profile exists, and that profile's
            // normalized settings are applied.
            if (store.profileSwitched && (id = store.currentProfile) != null) {
              store.profileSwitched = false;
              store.currentProfile = id;
              store.scheduleApply(id, normalizer.filterValues(store.profileState.getProfile(id).values));
            } else {
              String current = store.currentProfile;
              // Only for an active profile listed in manualProfiles: its normalized settings become
              // current, dirty records whether they differ from what getCurrentSettings returns,
              // and they are applied.
              if (current != null && ((LinkedHashSet) store.profileState.manualProfiles).contains(current)) {
                store.dirty = !(store.lastSnapshot = normalizer.filterValues(store.profileState.getProfile(store.currentProfile).values)).equals(store.getCurrentSettings());
                store.scheduleApply(store.currentProfile, store.lastSnapshot);
              }
            }
          } else {
            // Without an SDK profile owner the queued target edits stay in place and the
            // resolved profile is applied.
            store.applyProfile(true);
          }
          store.updateVersion();
          store.notifyListeners();
        }
        return;
      }
      default: {
        AccessiMindAccessibilityService service = (AccessiMindAccessibilityService) this.target;
        boolean restore = this.flag;
        Consumer<Boolean> callback = (Consumer<Boolean>) this.payload;
        Boolean result;
        try {
          AccessibilityServiceInfo serviceInfo = service.getServiceInfo();
          // Bit 2 is AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS; a null service
          // info counts as off.
          KeyboardShiftDetector.notImportantViews = serviceInfo != null && (serviceInfo.flags & 2) != 0 ? "on" : "off";
          result = KeyboardShiftDetector.detectShiftFromWindows(service);
        } finally {
          // Runs even if check throws, in which case the exception propagates and the callback is
          // never called.
          KeyboardShiftDetector.restoreServiceFlags(service, restore);
        }
        callback.accept(result);
        return;
      }
    }
  }

  /**
   * Same fields as the other constructor, but kind comes last and target is typed as
   * ContextWrapper.
   */
  public DispatchTask4(ContextWrapper target, Object payload, boolean flag, int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.flag = flag;
  }
}
