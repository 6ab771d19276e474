/*
 * Holds two untyped slots, primary and secondary, plus an int kind that is fixed when the object
 * is built, and reuses them for several unrelated jobs. Each constructor stores one shape of
 * objects, and only the methods that cast the slots to that shape are meaningful for that
 * instance. The jobs include seek-bar drawable wrapping, a bounded key/value file store guarded by
 * a shared lock, per-item flag records, an accessibility traversal tree, the TTS engine list,
 * font-request results, a boolean flag read and theme colour building. A method called on an
 * instance built for a different job fails with ClassCastException or NullPointerException on the
 * first cast or slot access. The roles of library copies that no code builds are in
 * TaggedDelegateLibraryRoles.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsSeekBar;

import androidx.appcompat.widget.TintTypedArray;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.provider.FontsContractCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeak;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/**
 * Every method reads primary and secondary with casts chosen for one constructor, so a caller must
 * pair each instance only with the methods matching the constructor that created it.
 */
public class TaggedDelegate {
  public static TaggedDelegate instance;
  /**
   * The order is significant: applySeekBarDrawables reads index 0 as the indeterminate drawable
   * and index 1 as the progress drawable.
   */
  public static final int[] PROGRESS_ATTRS = {
    android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable
  };
  /**
   * Static, so every storage instance in the process shares it; two stores at different paths
   * still wait for each other, and the read-modify-write in putValue and removeKey cannot
   * interleave.
   */
  public static final Object LOCK = new Object();
  /**
   * Meaning depends entirely on the constructor: a Path, a map, a view, a context, a possibly weak
   * referent, and so on.
   */
  public Object primary;
  public Object secondary;
  public final int kind;

  /**
   * Kind 20 leaves both slots null, kind 21 gives secondary the LinkedHashMap shape the traversal
   * methods cast to, kind 29 gives the SimpleArrayMap/LongSparseArray pair that the per-item
   * record methods use, and every other kind gets two empty lists.
   */
  public TaggedDelegate(int kind) {
    this.kind = kind;
    switch (kind) {
      case 20:
        break;
      case 21:
        secondary = new LinkedHashMap<>();
        break;
      case 29:
        primary = new SimpleArrayMap<>(0);
        secondary = new LongSparseArray<>();
        break;
      default:
        primary = new ArrayList<>(0);
        secondary = new ArrayList<>(0);
        break;
    }
  }

  public TaggedDelegate(int kind, Object primary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = null;
  }

  /**
   * The argument order is secondary first, then primary; the boolean only distinguishes this
   * signature from the other two-object constructor and is never stored.
   */
  public TaggedDelegate(int kind, Object secondary, Object primary, boolean unused) {
    this.kind = kind;
    this.secondary = secondary;
    this.primary = primary;
  }

  public TaggedDelegate(Object primary, int kind, Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * The preferences come from device-protected storage, so they can be read before the user
   * unlocks the device; loadTheme reads pref_theme from this SharedPreferences object.
   */
  public TaggedDelegate(Context context) {
    this.kind = 27;
    this.primary = context;
    Context storageContext = context.createDeviceProtectedStorageContext();
    SharedPreferences sharedPreferences =
        storageContext.getSharedPreferences(storageContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    this.secondary = sharedPreferences;
  }

  /**
   * listTtsEngines and systemTtsEngine cast secondary to the accessibility service, so
   * host.service must hold that service.
   */
  public TaggedDelegate(com.ixlezo.accessimindsdk.host.AbstractReaderHost host) {
    this.kind = 24;
    this.primary = host;
    this.secondary = host.service;
  }

  public TaggedDelegate(kotlin.reflect.KProperty1 getter, Flag flag) {
    this.kind = 6;
    this.primary = getter;
    this.secondary = flag;
    // Only a flag with bitWidth equal to 1 and value equal to 1 is accepted, which turns readFlag
    // into a single-bit test; any other flag stops construction by raising instead of returning.
    if (flag.bitWidth != 1 || flag.value != 1) {
      throw new IllegalArgumentException(
          NodeBounds.concat(
              "BooleanFlagDelegate can work only with boolean flags (bitWidth = 1 and value = 1), but ",
              flag,
              " was passed"));
    }
  }

  public TaggedDelegate(File directory, String pluginId, BooleanSupplier availability) {
    this.kind = 2;
    // The storage path is set only for an id of exactly 36 lowercase hex digits and hyphens; any
    // other id leaves primary null, so every later checkStorageAvailable call throws
    // storage_unavailable.
    this.primary =
        pluginId != null && pluginId.matches("[0-9a-f-]{36}")
            ? new File(directory, StringUtils.k("lua-plugin-data-v1/", pluginId, ".bin")).toPath()
            : null;
    this.secondary = availability;
  }

  public TaggedDelegate(AbsSeekBar view) {
    this.kind = 1;
    this.primary = view;
  }

  public TaggedDelegate(Animator animator) {
    this.kind = 12;
    this.primary = null;
    // A single animator is wrapped in an AnimatorSet so callers work with a set whichever animator
    // was passed.
    AnimatorSet set = new AnimatorSet();
    this.secondary = set;
    set.play(animator);
  }

  /**
   * Gets or creates the record for item, stores the formatter in postInfo and sets bit 8, the bit
   * that consumeFlags(item, 8) later consumes to return that same formatter.
   */
  public void setPostHandler(RecyclerView.ViewHolder item, RecyclerView.ItemAnimator.ItemHolderInfo formatter) {
    SimpleArrayMap records = (SimpleArrayMap) this.primary;
    ItemInfoRecord info = (ItemInfoRecord) records.get(item);
    if (info == null) {
      info = ItemInfoRecord.obtain();
      records.put(item, info);
    }
    info.postInfo = formatter;
    info.flags |= 8;
  }

  public void applySeekBarDrawables(AttributeSet attributeSet, int defStyleAttr) {
    AbsSeekBar view = (AbsSeekBar) this.primary;
    TintTypedArray obtainStyledAttributes =
        TintTypedArray.obtainStyledAttributes(view.getContext(), attributeSet, PROGRESS_ATTRS, defStyleAttr, 0);
    // An AnimationDrawable is rebuilt frame by frame so each frame can be wrapped and pushed to
    // the maximum level 10000, keeping frame durations and the one-shot setting; any other
    // indeterminate drawable is used unchanged.
    Drawable indeterminate = obtainStyledAttributes.getDrawableIfKnown(0);
    if (indeterminate != null) {
      if (indeterminate instanceof AnimationDrawable) {
        AnimationDrawable animationDrawable = (AnimationDrawable) indeterminate;
        int numberOfFrames = animationDrawable.getNumberOfFrames();
        AnimationDrawable animationDrawable2 = new AnimationDrawable();
        animationDrawable2.setOneShot(animationDrawable.isOneShot());
        for (int frame = 0; frame < numberOfFrames; frame++) {
          Drawable wrapProgressDrawable =
              wrapProgressDrawable(animationDrawable.getFrame(frame), true);
          // Level 10000 is the top of the drawable level range, so a frame wrapped in a
          // ClipDrawable is drawn in full rather than clipped away.
          wrapProgressDrawable.setLevel(10000);
          animationDrawable2.addFrame(wrapProgressDrawable, animationDrawable.getDuration(frame));
        }
        animationDrawable2.setLevel(10000);
        indeterminate = animationDrawable2;
      }
      view.setIndeterminateDrawable(indeterminate);
    }
    Drawable progress = obtainStyledAttributes.getDrawableIfKnown(1);
    if (progress != null) {
      // The top-level progress drawable is wrapped with isProgress false; only its progress and
      // secondaryProgress layers, found by recursion, receive a ClipDrawable.
      view.setProgressDrawable(wrapProgressDrawable(progress, false));
    }
    obtainStyledAttributes.recycle();
  }

  /**
   * Recurses through LayerDrawable layers; a BitmapDrawable becomes a rounded, tiled
   * ShapeDrawable, clipped when isProgress is true, and any other drawable is returned as is.
   */
  public Drawable wrapProgressDrawable(Drawable drawable, boolean isProgress) {
    if (drawable instanceof LayerDrawable) {
      LayerDrawable layerDrawable = (LayerDrawable) drawable;
      int numberOfLayers = layerDrawable.getNumberOfLayers();
      Drawable[] drawableArr = new Drawable[numberOfLayers];
      // A layer counts as progress only when its id is android.R.id.progress or
      // android.R.id.secondaryProgress, so backgrounds stay unclipped.
      for (int layer = 0; layer < numberOfLayers; layer++) {
        int id = layerDrawable.getId(layer);
        drawableArr[layer] =
            wrapProgressDrawable(
                layerDrawable.getDrawable(layer),
                id == android.R.id.progress || id == android.R.id.secondaryProgress);
      }
      LayerDrawable layerDrawable2 = new LayerDrawable(drawableArr);
      // The new LayerDrawable starts without the original per-layer settings, so id, gravity, size
      // and every inset are copied back layer by layer to keep the layout identical.
      for (int layer = 0; layer < numberOfLayers; layer++) {
        layerDrawable2.setId(layer, layerDrawable.getId(layer));
        layerDrawable2.setLayerGravity(layer, layerDrawable.getLayerGravity(layer));
        layerDrawable2.setLayerWidth(layer, layerDrawable.getLayerWidth(layer));
        layerDrawable2.setLayerHeight(layer, layerDrawable.getLayerHeight(layer));
        layerDrawable2.setLayerInsetLeft(layer, layerDrawable.getLayerInsetLeft(layer));
        layerDrawable2.setLayerInsetRight(layer, layerDrawable.getLayerInsetRight(layer));
        layerDrawable2.setLayerInsetTop(layer, layerDrawable.getLayerInsetTop(layer));
        layerDrawable2.setLayerInsetBottom(layer, layerDrawable.getLayerInsetBottom(layer));
        layerDrawable2.setLayerInsetStart(layer, layerDrawable.getLayerInsetStart(layer));
        layerDrawable2.setLayerInsetEnd(layer, layerDrawable.getLayerInsetEnd(layer));
      }
      return layerDrawable2;
    } else if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      Bitmap bitmap = bitmapDrawable.getBitmap();
      // Remember the first sampled tile.
      Object obj = this.secondary;
      // Only the first bitmap seen is kept in secondary; later bitmaps never replace it.
      if (obj == null) {
        obj = bitmap;
        this.secondary = obj;
      }
      // RoundRectShape takes eight outer radii, an x and y pair for each of the four corners, so
      // every corner gets radius 5.
      float[] fArr = {5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f};
      RoundRectShape roundRectShape = new RoundRectShape(fArr, null, null);
      ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
      shapeDrawable
          .getPaint()
          .setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
      // Copies the source's colour filter so a tint on the original bitmap still applies to the
      // replacement.
      shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
      return isProgress ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable;
    } else {
      return drawable;
    }
  }

  /**
   * Removes both the store and any leftover .new sibling; does nothing when no path was set, and
   * it does not call checkStorageAvailable.
   */
  public void deleteStorage() throws IOException {
    synchronized (LOCK) {
      Path storagePath = (Path) this.primary;
      if (storagePath != null) {
        Files.deleteIfExists(storagePath);
        Path pending =
            ((Path) this.primary).resolveSibling(((Path) this.primary).getFileName() + ".new");
        Files.deleteIfExists(pending);
      }
    }
  }

  /**
   * Values are capped at 8192 UTF-8 bytes here, while count and total size are enforced when
   * writing; Map.put returns the previous value, so storing an unchanged value skips the rewrite.
   */
  public void putValue(String key, String value) throws PluginStorageException {
    synchronized (LOCK) {
      checkStorageAvailable();
      validateStorageKey(key, false);
      checkByteLength(8192, value, "storage_value");
      TreeMap<String, String> store = readStore();
      if (!value.equals(store.put(key, value))) {
        writeEntries(store);
      }
    }
  }

  public boolean removeKey(String key) throws PluginStorageException {
    synchronized (LOCK) {
      checkStorageAvailable();
      validateStorageKey(key, false);
      TreeMap<String, String> store = readStore();
      // The file is rewritten only when the key was present.
      if (store.remove(key) != null) {
        writeEntries(store);
        return true;
      }
    }
    return false;
  }

  public String getValue(String key) throws PluginStorageException {
    synchronized (LOCK) {
      checkStorageAvailable();
      validateStorageKey(key, false);
      return readStore().get(key);
    }
  }

  public ArrayList<String> listKeysWithPrefix(String str) throws PluginStorageException {
    synchronized (LOCK) {
      checkStorageAvailable();
      // true lets an empty prefix list every key and accepts a trailing slash.
      validateStorageKey(str, true);
      ArrayList<String> arrayList = new ArrayList<>();
      // The TreeMap is sorted, so keys with the prefix form one run from tailMap's start and the
      // loop stops at the first key without it; with a/1, a/2 and b the prefix a/ yields a/1 and
      // a/2 and stops at b.
      for (String key : readStore().tailMap(str).keySet()) {
        if (!key.startsWith(str)) {
          break;
        }
        arrayList.add(key);
      }
      return arrayList;
    }
  }

  public void checkStorageAvailable() throws PluginStorageException {
    // Both a path and a true getAsBoolean from secondary are needed; either one missing fails the
    // operation before any file access.
    if ((Path) this.primary == null || !((BooleanSupplier) this.secondary).getAsBoolean()) {
      throw new PluginStorageException("storage_unavailable");
    }
  }

  // Store layout: version 1, entry count, then length-prefixed UTF-8 key/value pairs.
  public TreeMap<String, String> readStore() throws PluginStorageException {
    // A missing file reads as an empty store, while any malformed content, including bad UTF-8,
    // duplicate keys, a key that fails validation or bytes left after the last entry, becomes
    // storage_error.
    TreeMap<String, String> entries = new TreeMap<>();
    try {
      try (DataInputStream dataInputStream =
          new DataInputStream(
              new BufferedInputStream(Files.newInputStream((Path) this.primary)))) {
        if (dataInputStream.readInt() != 1) {
          throw new IOException();
        }
        int count = dataInputStream.readInt();
        // Bounds match what writeEntries can produce: at most 64 entries, keys up to 128 bytes,
        // values up to 8192 bytes and 65536 bytes of keys and values in total.
        if (count < 0 || count > 64) {
          throw new IOException();
        }
        int totalBytes = 0;
        for (int index = 0; index < count; index++) {
          int keyLength = dataInputStream.readInt();
          if (keyLength < 0 || keyLength > 128) {
            throw new IOException();
          }
          byte[] keyBytes = new byte[keyLength];
          dataInputStream.readFully(keyBytes);
          int valueLength = dataInputStream.readInt();
          if (valueLength < 0 || valueLength > 8192) {
            throw new IOException();
          }
          byte[] valueBytes = new byte[valueLength];
          dataInputStream.readFully(valueBytes);
          totalBytes += keyLength + valueLength;
          if (totalBytes > 65536) {
            throw new IOException();
          }
          String key =
              StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(keyBytes)).toString();
          validateStorageKey(key, false);
          if (entries.put(
                  key,
                  StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(valueBytes)).toString())
              != null) {
            throw new IOException();
          }
        }
        // Trailing data after the declared entries means the file is not a clean write, so it is
        // rejected.
        if (dataInputStream.read() != -1) {
          throw new IOException();
        }
      }
      return entries;
    } catch (NoSuchFileException noStorageFile) {
      return entries;
    } catch (IOException | SecurityException | PluginStorageException storageBroken) {
      throw new PluginStorageException("storage_error");
    }
  }

  public void writeEntries(TreeMap<String, String> entries) throws PluginStorageException {
    Path storagePath = (Path) this.primary;
    // Limits are checked before anything touches disk; for example a 65th distinct key fails with
    // storage_quota, and the store file keeps its previous contents.
    if (entries.size() > 64) {
      throw new PluginStorageException("storage_quota");
    }
    int totalBytes = 0;
    for (Map.Entry<String, String> next : entries.entrySet()) {
      // Sizes are counted in UTF-8 bytes, so a key a with value é adds 1 + 2 = 3.
      totalBytes +=
          next.getKey().getBytes(StandardCharsets.UTF_8).length
              + next.getValue().getBytes(StandardCharsets.UTF_8).length;
    }
    if (totalBytes > 65536) {
      throw new PluginStorageException("storage_quota");
    }
    // Written to a sibling file first, then moved over the store atomically.
    Path pending = storagePath.resolveSibling(storagePath.getFileName() + ".new");
    // The parent directory is created on the first write.
    try {
      Files.createDirectories(storagePath.getParent());
      FileOutputStream fileOutputStream = new FileOutputStream(pending.toFile());
      DataOutputStream dataOutputStream = null;
      try {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(fileOutputStream));
        dataOutputStream = out;
        out.writeInt(1);
        out.writeInt(entries.size());
        for (Map.Entry<String, String> entry : entries.entrySet()) {
          byte[] keyBytes = entry.getKey().getBytes(StandardCharsets.UTF_8);
          out.writeInt(keyBytes.length);
          out.write(keyBytes);
          byte[] valuePayload = entry.getValue().getBytes(StandardCharsets.UTF_8);
          out.writeInt(valuePayload.length);
          out.write(valuePayload);
        }
        // Flush and sync before the move, so the renamed file is fully on disk when it replaces
        // the old one.
        out.flush();
        fileOutputStream.getFD().sync();
        out.close();
        fileOutputStream.close();
        Files.move(
            pending,
            storagePath,
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING);
      } finally {
        if (dataOutputStream != null) {
          dataOutputStream.close();
        }
        fileOutputStream.close();
      }
    } catch (IOException | SecurityException storageBroken) {
      throw new PluginStorageException("storage_error");
    }
  }

  /**
   * Keys are split on slash with limit -1, so empty segments survive; an empty segment passes the
   * allMatch test on an empty stream and is rejected, so a//b, /a, a/ and the empty key all fail,
   * and . and .. segments fail as well.
   */
  public static void validateStorageKey(String str, boolean z) throws PluginStorageException {
    checkByteLength(128, str, "storage_key");
    // In prefix mode an empty string is accepted at once, and a trailing slash goes through
    // StringUtils.dropLast before the segment checks.
    if (z && str.isEmpty()) {
      return;
    }
    if (z && str.endsWith("/")) {
      str = StringUtils.dropLast(1, 0, str);
    }
    // Any backslash, or any control code point, rejects the key.
    if (str.indexOf('\\') < 0 && !str.codePoints().anyMatch(Character::isISOControl)) {
      for (String str2 : str.split("/", -1)) {
        if (str2.codePoints().allMatch(Character::isWhitespace) || str2.equals(".") || str2.equals("..")) {
          throw new PluginStorageException("storage_key");
        }
      }
      return;
    }
    throw new PluginStorageException("storage_key");
  }

  public static void checkByteLength(int i, String str, String str2) throws PluginStorageException {
    // UTF-8 never takes fewer bytes than UTF-16 chars, so the char length check is a quick first
    // cut; canEncode rejects unpaired surrogates, and the byte check catches multibyte text, for
    // example é is 1 char but 2 bytes.
    if (str != null
        && str.length() <= i
        && StandardCharsets.UTF_8.newEncoder().canEncode(str)
        && str.getBytes(StandardCharsets.UTF_8).length <= i) {
      return;
    }
    throw new PluginStorageException(str2);
  }

  public List listTtsEngines() {
    AccessiMindAccessibilityService service = (AccessiMindAccessibilityService) this.secondary;
    // Returns an empty list when the host is not active or the service has no TTS.
    if (!((com.ixlezo.accessimindsdk.host.AbstractReaderHost) this.primary).isActive()
        || service.getTTS() == null) {
      return Collections.EMPTY_LIST;
    }
    // The currently used engine's package is resolved once so each entry can be marked as
    // selected.
    String engineName = TtsEngineSelector.resolvePackage(service, service.getTTS().getPrimaryEngineName());
    LinkedHashMap linkedHashMap = new LinkedHashMap<>();
    for (ResolveInfo resolveInfo :
        service
            .getPackageManager()
            .queryIntentServices(new Intent("android.intent.action.TTS_SERVICE"), 0)) {
      ServiceInfo serviceInfo = resolveInfo.serviceInfo;
      // Only enabled, exported services from allowed packages other than this app's own are
      // listed.
      if (serviceInfo != null && serviceInfo.enabled && serviceInfo.exported) {
        String packageName = serviceInfo.packageName;
        if (TtsEngineSelector.isAllowedEngine(packageName)
            && !packageName.equals(service.getPackageName())) {
          CharSequence label = resolveInfo.loadLabel(service.getPackageManager());
          TtsEngineEntry entry =
              new TtsEngineEntry(
                  packageName,
                  label == null ? packageName : label.toString(),
                  packageName.equals(engineName));
          // Keyed by package, so a package offering several TTS services yields one entry, the
          // last one found.
          linkedHashMap.put(packageName, entry);
        }
      }
    }
    ArrayList engines = new ArrayList<>(linkedHashMap.values());
    // Sorted case-insensitively on the label and returned read-only.
    engines.sort(Comparator.comparing((TtsEngineEntry engine) -> engine.label, String.CASE_INSENSITIVE_ORDER));
    return Collections.unmodifiableList(engines);
  }

  /**
   * Null unless the host is active, a TTS exists, its primary engine is an AmPrimaryTtsEngine and
   * that engine has a system engine.
   */
  public TextToSpeech systemTtsEngine() {
    AccessiMindAccessibilityService service = (AccessiMindAccessibilityService) this.secondary;
    if (((com.ixlezo.accessimindsdk.host.AbstractReaderHost) this.primary).isActive() && service.getTTS() != null) {
      TextToSpeak primaryEngine = service.getTTS().getPrimaryEngine();
      if (primaryEngine instanceof AmPrimaryTtsEngine) {
        SystemTextToSpeak systemEngine = ((AmPrimaryTtsEngine) primaryEngine).systemEngine();
        if (systemEngine != null) {
          return systemEngine.platformEngine();
        }
      }
    }
    return null;
  }

  public ColorScheme loadTheme() {
    // A missing or unknown theme name falls back to LIGHT.
    String string = ((SharedPreferences) this.secondary).getString("pref_theme", "LIGHT");
    String themeName = string != null ? string : "LIGHT";
    ThemeMode theme;
    try {
      theme = ThemeMode.valueOf(themeName);
    } catch (IllegalArgumentException e) {
      theme = ThemeMode.LIGHT;
    }
    int ordinal = theme.ordinal();
    ColorScheme colors;
    // Ordinal 0 uses LIGHT_BLUE, 1 DARK_BLUE, 3 DARK_DEFAULT and 4 DARK_WARM; only ordinal 2 builds
    // a palette from stored custom values, and any other ordinal has no branch.
    if (ordinal != 0) {
      if (ordinal != 1) {
        if (ordinal != 2) {
          if (ordinal != 3) {
            if (ordinal != 4) {
              throw new kotlin.NoWhenBranchMatchedException();
            }
            colors = ColorScheme.DARK_WARM;
          } else {
            colors = ColorScheme.DARK_DEFAULT;
          }
        } else {
          SharedPreferences prefs =
              (SharedPreferences) new TaggedHolder((Context) this.primary).secondary;
          // Channels default to 0 and brightness to 255, so with nothing stored the background is
          // black, counts as dark and the text is full white.
          int red = prefs.getInt("pref_custom_bg_r", 0);
          int green = prefs.getInt("pref_custom_bg_g", 0);
          int blue = prefs.getInt("pref_custom_bg_b", 0);
          int fontBrightness = prefs.getInt("pref_font_brightness", 255);
          int background = Color.rgb(red, green, blue);
          int foreground = Color.rgb(fontBrightness, fontBrightness, fontBrightness);
          // Perceived luminance decides whether accents are derived from the background.
          boolean dark = blue * 0.114 + (green * 0.587 + red * 0.299) < 128.0;
          // On a dark background surface, outline and highlight are lifted by 40, 80 and 20 per
          // channel and capped at 255; for a background of 30, 30, 30 they become 70, 110 and 50,
          // while a light background uses fixed values.
          int surface;
          if (dark) {
            int r = red + 40;
            int g = green + 40;
            int b = blue + 40;
            surface = Color.rgb(r > 255 ? 255 : r, g > 255 ? 255 : g, b > 255 ? 255 : b);
          } else {
            surface = -1;
          }
          int outline;
          if (dark) {
            int r = red + 80;
            int g = green + 80;
            int b = blue + 80;
            outline = Color.rgb(r > 255 ? 255 : r, g > 255 ? 255 : g, b > 255 ? 255 : b);
          } else {
            outline = -3355444;
          }
          int highlight;
          if (dark) {
            int r = red + 20;
            int g = green + 20;
            int b = blue + 20;
            highlight = Color.rgb(r > 255 ? 255 : r, g > 255 ? 255 : g, b > 255 ? 255 : b);
          } else {
            highlight = Color.rgb(240, 240, 240);
          }
          // Secondary text is 70 percent of the font brightness, truncated, so 255 gives 178.
          int dimmed = (int) (fontBrightness * 0.7);
          colors =
              new ColorScheme(
                  background,
                  surface,
                  outline,
                  -7829368,
                  foreground,
                  Color.rgb(dimmed, dimmed, dimmed),
                  foreground,
                  foreground,
                  foreground,
                  highlight,
                  surface,
                  foreground,
                  0,
                  Color.parseColor("#44000000"),
                  Color.parseColor("#33FFFFFF"),
                  foreground,
                  -16711681);
        }
      } else {
        colors = ColorScheme.DARK_BLUE;
      }
    } else {
      colors = ColorScheme.LIGHT_BLUE;
    }
    return colors;
  }

  /**
   * Shifts the getter's value right by flag.offset, keeps flag.bitWidth low bits and compares with
   * flag.value; for a value of 10, offset 1, bitWidth 1 and value 1, 10 >>> 1 is 5 and 5 & 1 is 1,
   * so the result is true.
   */
  public boolean readFlag(kotlin.reflect.KProperty property, Object thisRef) {
    Flag flag = (Flag) this.secondary;
    return (((Number) ((kotlin.reflect.KProperty1) this.primary).get(thisRef)).intValue() >>> flag.offset
            & (1 << flag.bitWidth) - 1)
        == flag.value;
  }

  /**
   * A reason of 0 posts the typeface to the callback; any other reason posts that reason instead,
   * and both go through the executor in secondary.
   */
  public void onFontLoaded(TypefaceResult result) {
    Executor executor = (Executor) this.secondary;
    FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback) this.primary;
    int reason = result.result;
    if (reason == 0) {
      Typeface typeface = result.typeface;
      executor.execute(() -> callback.onTypefaceRetrieved(typeface));
      return;
    }
    executor.execute(() -> callback.onTypefaceRequestFailed(reason));
  }

  /**
   * Clears only bit 1 and keeps the record even when no bits remain; a missing record is ignored.
   */
  public void clearFlag(RecyclerView.ViewHolder item) {
    ItemInfoRecord info = (ItemInfoRecord) ((SimpleArrayMap) this.primary).get(item);
    if (info == null) {
      return;
    }
    info.flags &= ~1;
  }

  public void removeMapping(RecyclerView.ViewHolder item) {
    LongSparseArray oldChangedHolders = (LongSparseArray) this.secondary;
    // Scans from the end and stops at the first entry holding this exact item; removeAt marks the
    // slot deleted instead of shifting it out.
    for (int index = oldChangedHolders.size() - 1; index >= 0; index--) {
      if (item == oldChangedHolders.valueAt(index)) {
        oldChangedHolders.removeAt(index);
        break;
      }
    }
    // The removed record is reset before the pool ItemInfoRecord.pool takes it back, so a reused record carries no old
    // flags or formatters.
    ItemInfoRecord info = (ItemInfoRecord) ((SimpleArrayMap) this.primary).remove(item);
    if (info != null) {
      info.flags = 0;
      info.preInfo = null;
      info.postInfo = null;
      ItemInfoRecord.pool.release(info);
    }
  }

  /**
   * Returns null when the item has no record or the bit is not set; flag 4 returns preInfo and 8
   * returns postInfo, so with flags 12, consuming 8 leaves 4 and keeps the record, and consuming 4 next
   * leaves 0 and releases it.
   */
  public RecyclerView.ItemAnimator.ItemHolderInfo consumeFlags(RecyclerView.ViewHolder item, int neededFlag) {
    SimpleArrayMap records = (SimpleArrayMap) this.primary;
    int indexOfKey = records.indexOfKey(item);
    if (indexOfKey >= 0) {
      ItemInfoRecord info = (ItemInfoRecord) records.valueAt(indexOfKey);
      if (info != null) {
        int flags = info.flags;
        if ((flags & neededFlag) != 0) {
          int remaining = info.flags = flags & ~neededFlag;
          RecyclerView.ItemAnimator.ItemHolderInfo formatter;
          if (neededFlag == 4) {
            formatter = info.preInfo;
          } else {
            if (neededFlag != 8) {
              throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            formatter = info.postInfo;
          }
          // Drop the record once neither PRE nor POST information is left.
          if ((remaining & 12) == 0) {
            // Releasing removes the record by index and resets its fields so a later consumeFlags
            // finds nothing for this item.
            records.removeAt(indexOfKey);
            info.flags = 0;
            info.preInfo = null;
            info.postInfo = null;
            ItemInfoRecord.pool.release(info);
          }
          return formatter;
        }
      }
    }
    return null;
  }

  public void reorderTraversal(
      AccessibilityNodeInfoCompat root, boolean onlyFolderRules, boolean flushA11y) {
    LinkedHashMap accTreeMap = (LinkedHashMap) this.secondary;
    // The map in secondary is not cleared here, and buildTree refuses any node already in it, so
    // nodes kept from an earlier build are not added again.
    if (root == null) {
      return;
    }
    long treeBuildStart = SystemClock.elapsedRealtimeNanos();
    ChildFetchStats context = new ChildFetchStats(flushA11y);
    TraversalCache builder = new TraversalCache(context);
    builder.nodeCache = (HashMap) this.primary;
    buildTree(root, null, builder, context, onlyFolderRules);
    long treeBuildEnd = SystemClock.elapsedRealtimeNanos();
    for (WorkingTreeNodeCompat next : (Collection<WorkingTreeNodeCompat>) accTreeMap.values()) {
      AccessibilityNodeInfoCompat node = next.node;
      if (node != null) {
        AccessibilityNodeInfo info = node.unwrap();
        int sdk = Build.VERSION.SDK_INT;
        if ((sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? !info.hasRequestInitialAccessibilityFocus() : (node.getExtras().getInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 32) != 32) && sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && info != null) {
          info.hasRequestInitialAccessibilityFocus();
        }
      }
      // For a traversal-before link, the subtree found by skipSubtree takes the referenced tree's
      // slot in that tree's old parent, and the referenced tree becomes this node's last child, so
      // findNextNode's preorder visits this node before it.
      AccessibilityNodeInfo before = node.unwrap().getTraversalBefore();
      AccessibilityNodeInfoCompat before2 =
          before == null ? null : AccessibilityNodeInfoCompat.wrap(before);
      if (before2 != null) {
        WorkingTreeNodeCompat refTree = (WorkingTreeNodeCompat) accTreeMap.get(before2);
        // Nothing moves when the referenced node is not in this tree or when next.hasAncestor reports it
        // against the referenced tree.
        if (refTree == null || next.hasAncestor(refTree)) {
          continue;
        }
        WorkingTreeNodeCompat markerTree = skipSubtree(next);
        WorkingTreeNodeCompat originalParent = refTree.parent;
        if (markerTree.hasAncestor(originalParent)) {
          continue;
        }
        WorkingTreeNodeCompat parent = markerTree.parent;
        if (parent != null) {
          parent.children.remove(markerTree);
        }
        markerTree.parent = null;
        if (originalParent != null) {
          ArrayList parentChildList = originalParent.children;
          int indexOf = parentChildList.indexOf(refTree);
          if (indexOf < 0) {
            Logger4.e("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
          } else {
            parentChildList.set(indexOf, markerTree);
          }
        }
        markerTree.parent = originalParent;
        next.children.add(refTree);
        refTree.parent = next;
        continue;
      }
      // For a traversal-after link, the subtree is detached and appended as the referenced tree's
      // last child, so preorder reaches it after that tree.
      AccessibilityNodeInfo after = node.unwrap().getTraversalAfter();
      AccessibilityNodeInfoCompat after2 =
          after == null ? null : AccessibilityNodeInfoCompat.wrap(after);
      if (after2 != null) {
        WorkingTreeNodeCompat refTree2 = (WorkingTreeNodeCompat) accTreeMap.get(after2);
        if (refTree2 == null || next.hasAncestor(refTree2)) {
          continue;
        }
        WorkingTreeNodeCompat markerTree2 = skipSubtree(next);
        if (markerTree2.hasAncestor(refTree2)) {
          continue;
        }
        WorkingTreeNodeCompat parent2 = markerTree2.parent;
        if (parent2 != null) {
          parent2.children.remove(markerTree2);
        }
        markerTree2.parent = null;
        refTree2.children.add(markerTree2);
        markerTree2.parent = refTree2;
      }
    }
    long reorderEnd = SystemClock.elapsedRealtimeNanos();
    // Times are taken in nanoseconds and logged in microseconds by dividing by 1000.
    Log.i(
        "A11yTraversalPhase",
        "nodes="
            + accTreeMap.size()
            + " treeUs="
            + (treeBuildEnd - treeBuildStart) / 1000L
            + " reorderUs="
            + (reorderEnd - treeBuildEnd) / 1000L
            + " visibilityUs="
            + builder.visibilityNanos / 1000L
            + " shouldFocusUs="
            + builder.shouldFocusNanos / 1000L
            + " boundsUs="
            + builder.boundsNanos / 1000L
            + " boundNodes="
            + builder.boundNodes
            + " childFetchUs="
            + context.fetchNanos / 1000L
            + " childHits="
            + context.hits
            + " childMisses="
            + context.misses
            + " children="
            + context.children);
  }

  /**
   * Climbs while the parent's traversal-before target is the current node, so a chain of such
   * links moves as one block headed by its highest ancestor.
   */
  public static WorkingTreeNodeCompat skipSubtree(WorkingTreeNodeCompat x) {
    WorkingTreeNodeCompat next = x;
    WorkingTreeNodeCompat parent = next.parent;
    if (parent != null) {
      AccessibilityNodeInfo before = parent.node.unwrap().getTraversalBefore();
      AccessibilityNodeInfoCompat before2 =
          before == null ? null : AccessibilityNodeInfoCompat.wrap(before);
      if (before2 != null && before2.equals(next.node)) {
        next = skipSubtree(parent);
      }
    }
    return next;
  }

  /**
   * Depth-first; each node is registered before its children, so a node reached a second time
   * through a loop returns null and that edge is dropped. Children are expanded when
   * onlyFolderRules is true or the node has no HTML element navigation actions.
   */
  public WorkingTreeNodeCompat buildTree(
      AccessibilityNodeInfoCompat proxy, WorkingTreeNodeCompat parent, TraversalCache tracked, ChildFetchStats ctx, boolean onlyFolderRules) {
    LinkedHashMap accTreeMap = (LinkedHashMap) this.secondary;
    if (accTreeMap.containsKey(proxy)) {
      Logger4.warn(
          "OrderedTraversalCont", "creating node tree with looped nodes - break the loop edge");
      return null;
    }
    WorkingTreeNodeCompat working = new WorkingTreeNodeCompat(proxy, parent);
    accTreeMap.put(proxy, working);
    // A node offering the next/previous HTML element actions is web content and stays a leaf.
    if (onlyFolderRules || (proxy.getActions() & (1024 | 2048)) == 0) {
      ChildNodeIteratorCompat it = proxy == null ? null : new ChildNodeIteratorCompat(proxy, tracked, ctx);
      while (it.hasNext()) {
        WorkingTreeNodeCompat child = buildTree(it.next(), working, tracked, ctx, onlyFolderRules);
        if (child != null) {
          working.children.add(child);
        }
      }
    }
    return working;
  }

  /**
   * Gives the preorder successor: the first child, otherwise the next sibling of the nearest
   * ancestor that has one; in R with children A (holding A1) and B, the node after A1 is B, and
   * after B it is null.
   */
  public AccessibilityNodeInfoCompat findNextNode(AccessibilityNodeInfoCompat nodeInfo) {
    WorkingTreeNodeCompat node = (WorkingTreeNodeCompat) ((LinkedHashMap) this.secondary).get(nodeInfo);
    if (node == null) {
      Logger4.warn(
          "OrderedTraversalCont", "findNext(), can't find WorkingTree for AccessibilityNodeInfo");
      return null;
    }
    ArrayList children = node.children;
    WorkingTreeNodeCompat nextNode;
    if (children.isEmpty()) {
      // Walk up until some ancestor has a following sibling.
      while (true) {
        if (node == null) {
          nextNode = null;
          break;
        }
        WorkingTreeNodeCompat parent = node.parent;
        if (parent != null) {
          ArrayList siblings = parent.children;
          int indexOf = siblings.indexOf(node);
          // A node missing from its parent's list is logged and the climb continues from its
          // parent.
          if (indexOf < 0) {
            Logger4.e("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
            nextNode = null;
          } else {
            indexOf++;
            if (indexOf < siblings.size()) {
              nextNode = (WorkingTreeNodeCompat) siblings.get(indexOf);
            } else {
              nextNode = null;
            }
          }
        } else {
          nextNode = null;
        }
        if (nextNode != null) {
          break;
        }
        node = node.parent;
      }
    } else {
      nextNode = (WorkingTreeNodeCompat) children.get(0);
    }
    if (nextNode != null) {
      return nextNode.node;
    }
    return null;
  }
}
