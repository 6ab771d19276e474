/*
 * Imports keyboard settings once per storage phase from a separate SDK preference store into the
 * app's own preferences. migrate snapshots both stores, validates and converts each known SDK
 * value, merges older app-level feedback settings, and writes the pending values together with a
 * JSON record of the SDK's raw values and a completion marker in one commit. Calls are serialized
 * on the class. A failed commit sets the shared persistenceBroken flag, and while that flag stays
 * set every call fails without touching either store.
 */
package unnamed;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class KeyboardSettingsMigrator {
   public static final String[] keyboardPrefKeys = new String[]{
      "pref_keyboard_layout",
      "pref_typing_confirmation",
      "pref_keyboard_echo",
      "pref_phonetic_letters",
      "pref_show_number_row",
      "pref_auto_cap",
      "pref_announce_uppercase",
      "pref_keyboard_audio_feedback",
      "pref_keyboard_vibration",
      "pref_volume_cursor_control",
      "pref_prediction_enabled",
      "pref_theme",
      "pref_key_text_size",
      "pref_keyboard_height",
      "user_dictionary_words"
   };
   /**
    * Set when a commit returns false or throws; while true, migrate throws IOException before
    * reading either store.
    */
   public static boolean persistenceBroken;
   public static final Object lock = new Object();

   /**
    * Throws when a range of byteCount items starting at offset does not fit in size; OR-ing offset
    * and byteCount is negative if either one is, and comparing size - offset with byteCount avoids
    * the overflow offset + byteCount could hit. Example: size 10, offset 4, byteCount 7 fails
    * because only 6 remain.
    */
   public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
      if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
         throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
      }
   }

   /**
    * The phase must be device or credential and both stores non-null; the method returns normally
    * only after validating an earlier completed import or after a successful commit, and otherwise
    * throws.
    */
   public static void migrate(SharedPreferences appPrefs, String phase, SharedPreferences sdkPrefs) throws IOException, JSONException {
      synchronized(KeyboardSettingsMigrator.class) {
         if (!phase.equals("device") && !phase.equals("credential")) {
            throw new IllegalArgumentException("Unknown keyboard storage phase");
         } else if (appPrefs != null && sdkPrefs != null && !persistenceBroken) {
            // Both keys embed the phase, so the device and credential imports are tracked and
            // recorded independently in the app store.
            String completeKey = "accessimind.keyboard.sdk_import." + phase + ".complete.v1";
            String rawKey = "accessimind.keyboard.sdk_import." + phase + ".raw.v1";
            // A copy of the app store taken up front; all presence checks use it, and it is
            // compared with a fresh read before anything is written.
            Map<String, Object> appValues = new HashMap<>(appPrefs.getAll());
            // An already completed import is only checked: the marker must equal Integer 1 and the
            // raw record must be a String holding valid JSON, otherwise JSONException; nothing is
            // written.
            if (appValues.containsKey(completeKey)) {
               if (!Integer.valueOf(1).equals(appValues.get(completeKey)) || !(appValues.get(rawKey) instanceof String)) {
                  throw new JSONException("Invalid keyboard migration record");
               }

               // Parsing validates the stored record
               new JSONObject((String)appValues.get(rawKey));
            } else {
               // A raw record without the completion marker is treated as corrupt and ends in the
               // JSONException below, rather than being imported over.
               if (!appValues.containsKey(rawKey)) {
                  Map<String, Object> sdkValues = new HashMap<>(sdkPrefs.getAll());
                  JSONObject deviceRecord = null;
                  // In the credential phase, a finished device import's record is loaded so that
                  // keys the SDK already held at device time are not imported a second time.
                  if (phase.equals("credential") && appValues.containsKey("accessimind.keyboard.sdk_import.device.complete.v1")) {
                     deviceRecord = new JSONObject((String)appValues.get("accessimind.keyboard.sdk_import.device.raw.v1"));
                  }

                  // Keeps insertion order, so values reach the editor in the order they were
                  // found.
                  Map<String, Object> pending = new LinkedHashMap<>();
                  JSONObject record = new JSONObject();

                  for (String key : keyboardPrefKeys) {
                     // Each entry records whether the SDK had the key and, if so, its unconverted
                     // value, because the conversion below reassigns value only after this put.
                     JSONObject entryRecord = new JSONObject().put("present", sdkValues.containsKey(key));
                     if (sdkValues.containsKey(key)) {
                        Object value = sdkValues.get(key);
                        // String sets are stored as a sorted JSON array tagged stringSet, so the
                        // same words always serialize in the same order; any non-String element
                        // aborts the whole import.
                        if (value instanceof Set) {
                           ArrayList<String> words = new ArrayList<>();
                           for (Object word : (Set<?>)value) {
                              if (!(word instanceof String)) {
                                 throw new JSONException("Invalid private dictionary");
                              }

                              words.add((String)word);
                           }
                           Collections.sort(words);
                           entryRecord.put("value", new JSONArray(words)).put("type", "stringSet");
                        } else {
                           entryRecord.put("value", value);
                        }

                        String targetKey = key;
                        byte kind;
                        // Keys not named here are boolean switches and go to the default check.
                        switch (key) {
                           case "pref_keyboard_layout":
                              kind = 0;
                              break;
                           case "pref_typing_confirmation":
                              kind = 1;
                              break;
                           case "pref_keyboard_echo":
                              kind = 2;
                              break;
                           case "pref_key_text_size":
                              kind = 3;
                              break;
                           case "pref_theme":
                              kind = 4;
                              break;
                           case "pref_keyboard_height":
                              kind = 5;
                              break;
                           case "user_dictionary_words":
                              kind = 6;
                              break;
                           default:
                              kind = -1;
                        }

                        switch (kind) {
                           case 0:
                              // Layouts known to both sides keep their name, two are shortened
                              // (for example PT_QWERTY becomes PT_Q), and a listed group gains an
                              // SDK_ prefix, so RU becomes SDK_RU.
                              if (!(value instanceof String) || ((String)value).length() > 128) {
                                 throw new JSONException("Invalid SDK keyboard option");
                              }

                              String layout = (String)value;
                              String mappedLayout;
                              switch (layout) {
                                 case "DE_QWERTZ":
                                 case "Q":
                                 case "ID":
                                 case "AUTO":
                                 case "EN_Q":
                                    mappedLayout = layout;
                                    break;
                                 case "PT_QWERTY":
                                    mappedLayout = "PT_Q";
                                    break;
                                 case "ES_QWERTY":
                                    mappedLayout = "ES_Q";
                                    break;
                                 case "FR_AZERTY":
                                 case "F":
                                 case "AF":
                                 case "AM":
                                 case "AR":
                                 case "AZ":
                                 case "BE":
                                 case "BG":
                                 case "BN":
                                 case "RU":
                                 case "HI_DEVANAGARI":
                                 case "Q_SMALL":
                                    mappedLayout = "SDK_" + layout;
                                    break;
                                 default:
                                    // Unknown layouts fall back to the locale's default QWERTY variant
                                    mappedLayout = Locale.getDefault().getLanguage().equals("tr") ? "Q" : "EN_Q";
                              }

                              value = mappedLayout;
                              break;
                           case 1:
                              // Typing mode 0 stays "0" but 1 and 2 swap, becoming "2" and "1";
                              // the app stores the result as a String.
                              if (!(value instanceof Integer) || (Integer)value < 0 || (Integer)value > 2) {
                                 throw new JSONException("Invalid SDK typing mode");
                              }

                              value = (Integer)value == 0
                                 ? "0"
                                 : ((Integer)value == 1 ? "2" : "1");
                              break;
                           case 2:
                              if (!(value instanceof Integer) || (Integer)value < 0 || (Integer)value > 3) {
                                 throw new JSONException("Invalid SDK echo mode");
                              }

                              // The echo mode moves to a new key, and an SDK value of 3 is stored
                              // as the String "3".
                              targetKey = "pref_keyboard_echo_mode";
                              value = value.toString();
                              break;
                           case 3:
                           case 4:
                              if (!(value instanceof String) || ((String)value).length() > 128) {
                                 throw new JSONException("Invalid SDK keyboard option");
                              }

                              // Text size passes through unchanged; a theme is upper-cased with
                              // Locale.ROOT, so "light" becomes LIGHT, and any name outside the
                              // four known themes becomes DARK.
                              if (key.equals("pref_theme")) {
                                 String theme = ((String)value).toUpperCase(Locale.ROOT);
                                 value = theme;
                                 if (!Arrays.asList(new String[]{"DARK", "LIGHT", "HIGH_CONTRAST", "WHITE_BLUE"}).contains(theme)) {
                                    value = "DARK";
                                 }
                              }
                              break;
                           case 5:
                              // Height is only range-checked, 50 to 150 inclusive, and kept as an
                              // Integer.
                              if (!(value instanceof Integer) || (Integer)value < 50 || (Integer)value > 150) {
                                 throw new JSONException("Invalid SDK keyboard height");
                              }
                              break;
                           case 6:
                              targetKey = "pref_keyboard_private_words";
                              if (!(value instanceof Set)) {
                                 throw new JSONException("Invalid SDK private dictionary");
                              }

                              // The dictionary is copied into a HashSet under a new key; its
                              // elements were already checked as Strings above.
                              value = new HashSet<>((Set<?>)value);
                              break;
                           default:
                              if (!(value instanceof Boolean)) {
                                 throw new JSONException("Invalid SDK keyboard flag");
                              }
                        }

                        // When the app already holds the older equivalent setting, the SDK value
                        // is skipped so that the app's own setting, merged below, is the one kept.
                        boolean replacedByLegacy = key.equals("pref_keyboard_audio_feedback") && appValues.containsKey("pref_audio_feedback")
                           || key.equals("pref_keyboard_vibration") && appValues.containsKey("pref_vibration")
                           || key.equals("pref_announce_uppercase") && appValues.containsKey("pref_capital_letters");
                        JSONObject deviceEntry = deviceRecord == null ? null : deviceRecord.optJSONObject(key);
                        boolean presentOnDevice = deviceEntry != null && deviceEntry.optBoolean("present", false);
                        // A value is queued only if the app lacks the target key, has no older
                        // equivalent, and the device-phase import did not already see the key.
                        if (!appValues.containsKey(targetKey) && !replacedByLegacy && !presentOnDevice) {
                           pending.put(targetKey, value);
                        }
                     }

                     // Absent keys are still recorded with present false, so the record lists all
                     // fifteen keys.
                     record.put(key, entryRecord);
                  }

                  String[][] legacyPairs = new String[][]{
                     {"pref_audio_feedback", "pref_keyboard_audio_feedback"},
                     {"pref_vibration", "pref_keyboard_vibration"},
                     {"pref_audio_volume", "pref_keyboard_audio_volume"},
                     {"pref_haptic_intensity", "pref_keyboard_haptic_intensity"}
                  };
                  // Captures both sides of each legacy pair as they were before this import, for
                  // the record stored below.
                  JSONObject canonicalBefore = new JSONObject();

                  for (int i = 0; i < legacyPairs.length; i++) {
                     String[] pair = legacyPairs[i];
                     String legacyKey = pair[0];
                     String keyboardKey = pair[1];

                     for (String pairKey : pair) {
                        JSONObject pairRecord = new JSONObject().put("present", appValues.containsKey(pairKey));
                        if (appValues.containsKey(pairKey)) {
                           pairRecord.put("value", appValues.get(pairKey));
                        }

                        canonicalBefore.put(pairKey, pairRecord);
                     }

                     // Copied only when the new key is absent; for example, an app with
                     // pref_vibration true and no pref_keyboard_vibration gets
                     // pref_keyboard_vibration true queued.
                     if (!appValues.containsKey(keyboardKey) && appValues.containsKey(legacyKey)) {
                        Object legacyValue = appValues.get(legacyKey);
                        // The first two pairs are switches, the others are levels
                        if (i < 2 ? !(legacyValue instanceof Boolean) : !(legacyValue instanceof Integer)) {
                           throw new JSONException("Invalid legacy keyboard feedback option");
                        }

                        pending.put(keyboardKey, legacyValue);
                     }
                  }

                  record.put("canonicalBefore", canonicalBefore);
                  // The older capitalization option is a String; only "1" maps to true, and any
                  // other string maps to false.
                  if (!appValues.containsKey("pref_announce_uppercase") && appValues.containsKey("pref_capital_letters")) {
                     Object capitalLetters = appValues.get("pref_capital_letters");
                     if (!(capitalLetters instanceof String)) {
                        throw new JSONException("Invalid legacy capitalization option");
                     }

                     pending.put("pref_announce_uppercase", "1".equals(capitalLetters));
                  }

                  // Abort if either store changed while the migration was being prepared
                  if (!appPrefs.getAll().equals(appValues) || !sdkPrefs.getAll().equals(sdkValues)) {
                     throw new IOException("Keyboard preferences changed during migration");
                  }

                  // Because the check above throws before any edit, a concurrent change leaves
                  // both stores untouched and persistenceBroken unset, so a later call can retry.
                  SharedPreferences.Editor editor = appPrefs.edit();

                  // By the checks above, every queued value is a String, Integer, Set or Boolean,
                  // so the final branch's Boolean cast matches what remains.
                  for (Map.Entry<String, Object> entry : pending.entrySet()) {
                     Object pendingValue = entry.getValue();
                     if (pendingValue instanceof String) {
                        editor.putString(entry.getKey(), (String)pendingValue);
                     } else if (pendingValue instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer)pendingValue);
                     } else if (pendingValue instanceof Set) {
                        editor.putStringSet(entry.getKey(), (Set<String>)pendingValue);
                     } else {
                        editor.putBoolean(entry.getKey(), (Boolean)pendingValue);
                     }
                  }

                  // The record and completion marker go into the same editor as the settings, so a
                  // single commit covers all of them together.
                  editor.putString(rawKey, record.toString()).putInt(completeKey, 1);

                  try {
                     // A false commit throws IOException, which is not a RuntimeException and so
                     // passes the catch below; both paths set persistenceBroken first.
                     if (!editor.commit()) {
                        persistenceBroken = true;
                        throw new IOException("Keyboard migration could not be persisted");
                     }

                     return;
                  } catch (RuntimeException e) {
                     persistenceBroken = true;
                     throw new IOException("Keyboard migration persistence failed", e);
                  }
               }

               throw new JSONException("Incomplete keyboard migration record");
            }
         } else {
            // Reached when either store is null or an earlier commit failed.
            throw new IOException("Keyboard migration persistence unavailable");
         }
      }
   }
}
