/*
 * Converts old profile preference keys with one string switch. Most keys keep their names, while
 * speech rate, pitch, accessibility volume and the three speech audio visibility keys are renamed.
 */
package unnamed;

// Maps a legacy profile preference key to the key used now.
public abstract class LegacyPrefKeys {
   /**
    * A null key throws NullPointerException, because a Java string switch calls hashCode on it.
    */
   public static String mapLegacyKey(String legacyKey) {
      switch(legacyKey) {
      case "pref_speech_rate_seekbar_key_int":
         return "pref_speech_rate_seekbar_key_int";
      case "pref_verbosity_preset_value_low":
         return "pref_verbosity_preset_value_low";
      case "pref_border_color_key":
         return "pref_border_color_key";
      case "pref_speech_rate_key":
         // For example, "pref_speech_rate_key" becomes "pref_rate_volume", while
         // "pref_speech_rate_seekbar_key_int" keeps its name.
         return "pref_rate_volume";
      case "pref_reduce_window_delay_key":
         return "pref_reduce_window_delay_key";
      case "pref_a11y_volume_key":
         return "pref_a11y_volume";
      case "pref_speech_audio_engine_visible":
         return "plus.menu.visible.TTS_ENGINE";
      case "pref_speech_audio_voice_visible":
         return "plus.menu.visible.TTS_VOICE";
      case "pref_speech_audio_output_visible":
         return "plus.menu.visible.TTS_OUTPUT";
      case "pref_talkback_gesture_detection_key":
         return "pref_talkback_gesture_detection_key";
      case "pref_verbosity_preset_key":
         return "pref_verbosity_preset_key";
      case "pref_speech_pitch_key":
         return "pref_pitch_volume";
      case "pref_verbosity_preset_value_custom":
         return "pref_verbosity_preset_value_custom";
      case "pref_verbosity_preset_value_high":
         return "pref_verbosity_preset_value_high";
      default:
         // An unrecognised key only logs a warning and returns null, so callers must handle null.
         Logger.warn("Unknown legacy profile key resource");
         return null;
      }
   }
}
