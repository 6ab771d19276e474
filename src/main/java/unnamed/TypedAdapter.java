/*
 * Wraps a single target object whose type depends on how the instance was built, and each method
 * casts it to the type it needs. The Context constructor picks shared preferences for focus points
 * when kind is 22, or an atomic JSON file for the plugin inventory for any other kind. The plugin
 * inventory is read through readLimitedText, which bounds size and rejects undecodable or binary
 * text, and it is written back as a schema-1 JSON object. The remaining methods forward to a
 * ReentrantLock or an AccessimindIME target supplied through the two-argument constructor.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.brailleime.BrailleIme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypedAdapter implements SpeechListener {
   public static final Object LOCK = new Object();
   /**
    * Each method casts this without checking, so calling a method meant for a different kind of
    * target throws ClassCastException.
    */
   public final Object target;
   public final int kind;


   public TypedAdapter(Context context, int kind) {
      this.kind = kind;
      switch(this.kind) {
         case 22:
            this.target = context.getSharedPreferences("accessimind_focus_points", Context.MODE_PRIVATE);
            break;
         default:
            this.target = new AtomicFile(new File(context.getFilesDir(), "lua-plugins-v1.json"));
      }

   }

   /**
    * The kind is stored as given and is not checked against the target's type.
    */
   public TypedAdapter(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Reads in 4096-byte chunks and returns null after reporting when the total would pass the
    * limit; with a limit of 5000, a second 1000-byte read after 4096 bytes gives 5096, so the
    * method stops before writing it. The stream is not closed here, and the caller keeps ownership
    * of it.
    */
   public static String readLimitedText(InputStream stream, int limit) throws IOException {
      if (stream != null) {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] chunk = new byte[4096];
         while (true) {
            int read = stream.read(chunk);
            if (read == -1) {
               break;
            }
            if (output.size() + read > limit) {
               ErrorReporter.report("file_limit");
               return null;
            }
            output.write(chunk, 0, read);
         }
         // The strict decoder throws CharacterCodingException, an IOException, on malformed UTF-8
         // instead of substituting replacement characters.
         String s = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(output.toByteArray())).toString();
         // drop a leading byte order mark
         if(s.startsWith("\ufeff")) {
            s = s.substring(1);
         }

         // Any NUL character marks the content as binary, so such input is rejected.
         if (s.indexOf(0) < 0) {
            return s;
         }
         ErrorReporter.report("binary_file");
         return null;
      }

      ErrorReporter.report("document_unavailable");
      return null;
   }

   /**
    * Returns null when the stored text is longer than 65536 characters, holds more than 24
    * entries, or fails to parse; a missing key falls back to "[]" and yields an empty list.
    */
   public ArrayList loadPoints() {
      String s = ((SharedPreferences)this.target).getString("points", "[]");
      if (s.length() <= 0x10000) {
         ArrayList arrayList = new ArrayList();
         try {
            JSONArray array = new JSONArray(s);
            if (array.length() > 24) {
               throw new JSONException("Point limit");
            }

            for (int i = 0; i < array.length(); ++i) {
               arrayList.add(Fingerprint.fromJson(array.getJSONObject(i)));
            }
         } catch (JSONException e) {
            Logger5.logError("Point storage invalid", e);
            return null;
         }

         return arrayList;
      }

      Logger5.logWarning("Point storage size");
      return null;
   }

   public ArrayList loadPlugins() throws IOException, JSONException {
      JSONArray plugins;
      AtomicFile atomicFile = (AtomicFile)this.target;
      // With neither the base file nor its .bak sibling present, an empty inventory is returned
      // instead of opening a missing file.
      if (!atomicFile.getBaseFile().exists() && !new File(atomicFile.getBaseFile() + ".bak").exists()) {
         return new ArrayList();
      }

      InputStream fileInputStream = atomicFile.openRead();
      try {
         JSONObject root = new JSONObject(readLimitedText(fileInputStream, 0x200000));
         if (root.getInt("schema") != 1) {
            throw new IOException("unsupported_schema");
         }

         plugins = root.getJSONArray("plugins");
      }
      catch(Throwable e) {
         if (fileInputStream != null) {
            try {
               fileInputStream.close();
            }
            catch(Throwable closeError) {
               e.addSuppressed(closeError);
            }
         }

         throw e;
      }

      fileInputStream.close();
      // Exceeding 24 plugins rejects the whole inventory with null rather than truncating it.
      if (plugins.length() > 24) {
         ErrorReporter.report("inventory_limit");
         return null;
      }

      ArrayList arrayList = new ArrayList();
      HashSet hashSet = new HashSet();
      for (int i = 0; i < plugins.length(); ++i) {
         PluginDescriptor announcementConfig = PluginDescriptor.fromJson(plugins.getJSONObject(i));
         // A repeated id also rejects the whole inventory, so callers get either a list with
         // unique ids or null.
         if (!hashSet.add(announcementConfig.id)) {
            ErrorReporter.report("duplicate_id");
            return null;
         }

         arrayList.add(announcementConfig);
      }

      return arrayList;
   }

   /**
    * Must be paired with unlock on the same ReentrantLock target.
    */
   public void lock() {
      ((ReentrantLock) this.target).lock();
   }

   /**
    * Writes only when there are at most 24 entries and the encoded payload fits in 2 MiB, the same
    * limits the loader enforces, so a saved file can be read back.
    */
   public void savePlugins(ArrayList arrayList) throws IOException, JSONException {
      AtomicFile atomicFile = (AtomicFile)this.target;
      if (arrayList.size() <= 24) {
         JSONArray jSONArray = new JSONArray();
         for (Object announcementConfig : arrayList) {
            // round-trip each entry to validate it before writing
            PluginDescriptor.fromJson(((PluginDescriptor)announcementConfig).toJson());
            jSONArray.put(((PluginDescriptor)announcementConfig).toJson());
         }

         byte[] bytes = new JSONObject().put("schema", 1).put("plugins", jSONArray).toString().getBytes(StandardCharsets.UTF_8);
         if (bytes.length <= 0x200000) {
            FileOutputStream fileOutputStream = atomicFile.startWrite();
            try {
               fileOutputStream.write(bytes);
               // finishWrite commits the new content, while failWrite below discards the partial
               // write and leaves the previous file in place.
               atomicFile.finishWrite(fileOutputStream);
               return;
            }
            catch(Exception e) {
               atomicFile.failWrite(fileOutputStream);
               throw e;
            }
         }
         // Too large a payload is reported and the method returns normally without writing.
         ErrorReporter.report("inventory_limit");
         return;
      }
      ErrorReporter.report("inventory_limit");
   }

   /**
    * Reports whether speech is currently active in the input method.
    */
   @Override
   public boolean isChecked() {
      AccessimindIME accessimindIME = (AccessimindIME) this.target;
      int i = AccessimindIME.MODE_NONE;
      return accessimindIME.isSpeechActive();
   }

   public void unlock() {
      ((ReentrantLock) this.target).unlock();
   }

   /**
    * True only when the input view is shown and a current input connection exists.
    */
   public boolean isActive() {
      AccessimindIME accessimindIME = (AccessimindIME) this.target;
      return accessimindIME.isInputViewShown() && accessimindIME.currentConnection() != null;
   }

   /**
    * Returns whatever toggleVoiceInput reports for the new state.
    */
   @Override
   public boolean toggle() {
      AccessimindIME accessimindIME = (AccessimindIME) this.target;
      int i = AccessimindIME.MODE_NONE;
      return accessimindIME.toggleVoiceInput();
   }

}
