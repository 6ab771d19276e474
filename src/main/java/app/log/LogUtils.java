/*
 * Static logging helpers: debug, error, verbose and warn all go through log into write. write
 * drops any message whose priority is below a shared minimum, formats the rest with String.format
 * and prints them to the Android log under a tag built from a shared prefix. When a throwable is
 * given, its stack trace follows the text on its own line.
 */
package app.log;

import android.util.Log;

import java.util.IllegalFormatException;

import unnamed.TextFieldHelper;

public class LogUtils {
   // -------------------------------------------------------------------------
   // Constructor
   // -------------------------------------------------------------------------
   private LogUtils() {}

   // -------------------------------------------------------------------------
   // Fields
   // -------------------------------------------------------------------------
   private static int level = Log.ERROR;
   private static String tagPrefix = "";

   // -------------------------------------------------------------------------
   // Method
   // -------------------------------------------------------------------------
   public static void debug(String tag, String message, Object... args) {
      log(tag, Log.DEBUG, message, args);
   }

   public static void error(String tag, String message, Object... args) {
      log(tag, Log.ERROR, message, args);
   }

   public static void log(String tag, int level, String message,
      Object... args) {
      write(tag, level, null, message, args);
   }

   public static void write(String tag, int level, Throwable throwable,
      String message, Object... args) {
      // 出力レベルが設定値未満の場合は, ログを出力しない.
      if (level < LogUtils.level) {
         return;
      }

      // 編集ロガータグ.
      String parameter = TextFieldHelper.join(new StringBuilder(), tagPrefix, tag);

      // 書式化メッセージ.
      try {
         // Prepending an empty string turns a null message into the text "null" instead of a
         // NullPointerException from String.format.
         String text = String.format("" + message, args);
         if (throwable == null) {
            Log.println(level, parameter, text);
         } else {
            StringBuilder builder = new StringBuilder();
            builder.append(text);
            builder.append("\n");
            builder.append(Log.getStackTraceString(throwable));
            String line = builder.toString();
            Log.println(level, parameter, line);
         }
      } catch (IllegalFormatException e) {
         // A pattern that doesn't fit its arguments, such as %d given a String, is logged under a
         // fixed tag rather than thrown to the caller.
         Log.e("LogUtils", "Bad formatting string: \"" + message + "\"", e);
      }
   }

   public static void verbose(String tag, String message, Object... args) {
      log(tag, Log.VERBOSE, message, args);
   }

   public static void warn(String tag, String message, Object... args) {
      log(tag, Log.WARN, message, args);
   }
}
