/*
 * Reads, checks, stores and dispatches per-application gesture bindings, each tying a package name
 * and a gesture name to an action. Stored JSON is an array of objects with packageName, gesture
 * and action keys. parseGestureArray turns that array into a LinkedHashMap keyed by package and
 * gesture, passing each entry through addGesture and validateGesture, and toJsonArray writes the
 * same shape back. Gesture names come from gestureNameFor, and an action is either a reader action
 * id or a plugin id; plugin ids are matched against the shared automationManager when dispatched
 * or listed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
   /**
    * Needs at least two dot-separated segments, each starting with a letter: "com.example" passes,
    * while "example" and "1a.b" fail.
    */
   public static final Pattern packageNamePattern = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+");
   /**
    * Matches "plugin:", a lowercase-hex UUID, a colon, and a name of 1 to 40 lowercase letters,
    * digits or underscores that starts with a letter.
    */
   public static final Pattern pluginIdPattern = Pattern.compile("plugin:[0-9a-f]{8}(?:-[0-9a-f]{4}){3}-[0-9a-f]{12}:[a-z][a-z0-9_]{0,39}");
   /**
    * Each user reads this once into a local, so one call works with one manager throughout; null
    * means plugin gestures are neither dispatched nor listed.
    */
   public static volatile PluginAutomationManager automationManager;

   public static List loadGestures(Context context) {
      try {
         // A missing preference reads as "[]", giving an empty list; otherwise the list follows
         // the stored array's order and cannot be modified.
         return Collections.unmodifiableList(new ArrayList(parseGesturesJson(SettingsPreservationManager.getDefaultPrefs(context).getString("pref_application_gestures_json", "[]")).values()));
      } catch (JSONException e) {
         ErrorReporter.warn("Application gesture settings could not be read", e);
         return null;
      }
   }

   public static LinkedHashMap parseGesturesJson(String json) throws JSONException {
      return parseGestureArray(new JSONArray(json));
   }

   public static void addGesture(LinkedHashMap gestures, GestureEntry entry) {
      validateGesture(entry);
      // Both the 4096 cap and putIfAbsent reject an entry, and on a duplicate package and gesture
      // pair the earlier entry stays in the map. The size check runs first, so a full map is never
      // added to.
      if (gestures.size() >= 4096 || gestures.putIfAbsent(new GestureKey(entry.packageName, entry.gesture), entry) != null) {
         ErrorReporter.fail("Invalid or duplicate application gesture");
      }
   }

   public static String gestureNameFor(int gestureId, long duration) {
      // Ids 17 and 18, and any id outside 1 to 45, have no name.
      if (gestureId >= 1 && gestureId <= 45 && gestureId != 17 && gestureId != 18) {
         long threshold = gestureId <= 4 ? 200L : 310L;
         boolean longPress;
         // Only ids 1 to 16 have long-press names. For example, id 3 with duration 250 exceeds 200
         // and reads index 48, while id 10 with duration 250 stays under 310 and reads index 10.
         if (gestureId <= 16 && duration > threshold) {
            longPress = true;
         } else {
            longPress = false;
         }

         // Long-press variants follow the 45 regular gesture names.
         return GestureDispatcher.gestureNames[gestureId + (longPress ? 45 : 0)];
      } else {
         return null;
      }
   }

   public static boolean isKnownGesture(String gesture) {
      // Covers the 45 regular names plus long-press indexes 46 to 61, which are ids 1 to 16 offset
      // by 45.
      for(int index = 1; index <= 61; ++index) {
         if (index != 17 && index != 18 && GestureDispatcher.gestureNames[index].equals(gesture)) {
            return true;
         }
      }

      return false;
   }

   public static boolean dispatchPluginGesture(GestureEntry entry) {
      PluginAutomationManager manager = automationManager;
      if (manager != null) {
         String packageName = entry.packageName;
         String action = entry.action;
         boolean handled = false;
         boolean started;
         // Requires an unpaused, ready manager, and the entry's package must equal the service's
         // defaultPackage, which is treated as empty when null.
         if (!manager.paused && manager.isDeviceReady() && packageName.equals(((AbstractReaderHost) manager.service).defaultPackage != null ? ((AbstractReaderHost) manager.service).defaultPackage : "")) {
            Iterator iterator = manager.plugins.iterator();

            while(true) {
               if (iterator.hasNext()) {
                  LookupKey plugin = (LookupKey)iterator.next();
                  // Only the first plugin whose "plugin:" id equals the action and that matches
                  // the package is tried. Its start result is returned, and later plugins are
                  // never tried.
                  if (!action.equals("plugin:" + plugin.key) || !PluginAutomationManager.matchesPlugin(plugin, packageName)) {
                     continue;
                  }

                  started = manager.tryStartPlugin(plugin, "gesture", packageName, false);
                  break;
               }

               started = false;
               break;
            }
         } else {
            started = false;
         }

         if (started) {
            handled = true;
         }

         if (handled) {
            return true;
         }
      }

      return false;
   }

   public static void saveGestures(SharedPreferences preferences, String gesturesJson, String undoJson, String previousGesturesJson, String previousUndoJson) {
      // An interrupted thread writes nothing.
      if (!Thread.currentThread().isInterrupted()) {
         // Both keys go in one commit, so the gestures and their undo value are saved together.
         if (preferences.edit().putString("pref_application_gestures_json", gesturesJson).putString("pref_application_gestures_undo_json", undoJson).commit()) {
            return;
         }

         // Restore the previous values when the new ones could not be committed.
         preferences.edit().putString("pref_application_gestures_json", previousGesturesJson).putString("pref_application_gestures_undo_json", previousUndoJson).commit();
         StateErrors.fail("Application gesture changes could not be saved");
      } else {
         StateErrors.fail("Application gesture update cancelled");
      }
   }

   public static List pluginActionsFor(String packageName) {
      PluginAutomationManager manager = automationManager;
      if (manager == null) {
         return Collections.emptyList();
      } else {
         ArrayList actions = new ArrayList();
         Iterator iterator = manager.plugins.iterator();

         while(iterator.hasNext()) {
            LookupKey plugin = (LookupKey)iterator.next();
            if (PluginAutomationManager.matchesPlugin(plugin, packageName)) {
               // Ids use the same "plugin:" prefix that dispatchPluginGesture compares actions
               // against.
               actions.add(new PluginGesture("plugin:" + plugin.key, plugin.resource.label));
            }
         }

         return Collections.unmodifiableList(new ArrayList(actions));
      }
   }

   public static GestureSettings readSettings(SharedPreferences preferences) {
      GestureSettings settings;
      try {
         settings = new GestureSettings(parseGesturesJson(preferences.getString("pref_application_gestures_json", "[]")));
      } catch (JSONException e) {
         Log.w("AccessiMindGesture", "Application gesture settings could not be read");
         // Unlike loadGestures, an unreadable value yields empty settings here rather than null.
         settings = new GestureSettings(Collections.emptyMap());
      }

      return settings;
   }

   public static JSONArray toJsonArray(Collection entries) throws JSONException {
      JSONArray array = new JSONArray();
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         GestureEntry entry = (GestureEntry)iterator.next();
         // The check runs before each put, so this cap matches addGesture's 4096 and a 4097th
         // entry is refused.
         if (array.length() >= 4096) {
            ErrorReporter.fail("Too many application gestures");
            return null;
         }

         // Writes the three keys that parseGestureArray reads back.
         array.put((new JSONObject()).put("packageName", entry.packageName).put("gesture", entry.gesture).put("action", entry.action));
      }

      return array;
   }

   public static void validateGesture(GestureEntry gesture) {
      if (gesture != null && gesture.packageName != null && gesture.packageName.length() <= 255 && packageNamePattern.matcher(gesture.packageName).matches() && isKnownGesture(gesture.gesture) && gesture.action != null && gesture.action.length() <= 100) {
         ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(gesture.action);
         // resolve may return an entry whose id differs from the action, so the action must equal
         // that id exactly; otherwise it has to match pluginIdPattern.
         if ((entry == null || !entry.id.equals(gesture.action)) && !pluginIdPattern.matcher(gesture.action).matches()) {
            ErrorReporter.fail("Invalid application gesture");
         }
      } else {
         ErrorReporter.fail("Invalid application gesture");
      }

   }

   public static LinkedHashMap parseGestureArray(JSONArray array) throws JSONException {
      LinkedHashMap gestures = new LinkedHashMap();

      for(int index = 0; index < array.length(); ++index) {
         // getJSONObject and getString throw JSONException on a missing key or a wrong type, and
         // readSettings and loadGestures catch it.
         JSONObject item = array.getJSONObject(index);
         addGesture(gestures, new GestureEntry(item.getString("packageName"), item.getString("gesture"), item.getString("action")));
      }

      return gestures;
   }
}
