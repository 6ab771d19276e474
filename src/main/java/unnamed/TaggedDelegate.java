/*
 * Holds two untyped slots, primary and secondary, plus an int kind that is fixed when the object
 * is built, and reuses them for several unrelated jobs. Each constructor stores one shape of
 * objects, and only the methods that cast the slots to that shape are meaningful for that
 * instance. The jobs include seek-bar drawable wrapping, a bounded key/value file store guarded by
 * a shared lock, a self-pruning chain of weakly held links, adapters that forward type queries to
 * a35, annotation list loading, per-item flag records, an accessibility traversal tree, transport
 * backend lookup and theme colour building. A method called on an instance built for a different
 * job fails with ClassCastException or NullPointerException on the first cast or slot access.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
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
import android.os.BaseBundle;
import android.os.Build;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.appcompat.widget.TintTypedArray;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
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
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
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
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * Every interface method reads primary and secondary with casts chosen for one constructor, so a
 * caller must pair each instance only with the methods matching the constructor that created it;
 * kind itself is read back only by toString.
 */
public class TaggedDelegate
    implements yy2,
        s9,
        ca,
        h6,
        v90,
        dn1,
        nx,
        nl2,
        iw2 {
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
   * methods cast to, kind 29 gives the SimpleArrayMap/LongSparseArray pair that the per-item record methods use, and
   * every other kind gets two empty lists.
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

  public TaggedDelegate(String str, Set names) {
    this.kind = 10;
    this.primary = str;
    this.secondary = names;
  }

  public TaggedDelegate(kn1 referent, dn1 next) {
    this.kind = 18;
    // The referent is held strongly when mode is 1 or 3, or when mode is 4 and m1() is at most 32,
    // and weakly otherwise; for example mode 4 with m1() 40 becomes a WeakReference, while mode 4
    // with m1() 10 stays a direct reference.
    int mode = referent.G1();
    // Only some referents are held weakly.
    this.primary =
        mode != 1 && mode != 3 && (mode != 4 || referent.m1() > 32)
            ? new WeakReference<>(referent)
            : referent;
    this.secondary = next;
  }

  /**
   * L() uses this form with kind 25 to pass a store and a transport context to apply().
   */
  public TaggedDelegate(Object primary, int kind, Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  public TaggedDelegate(e54 context, a64 index) {
    this.kind = 0;
    this.primary = context;
    this.secondary = al6.a(index);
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
        storageContext.getSharedPreferences(storageContext.getPackageName() + "_preferences", 0);
    this.secondary = sharedPreferences;
  }

  /**
   * The annotation methods read extension fields from the protocol in primary and convert each
   * annotation through the TaggedHolder in secondary.
   */
  public TaggedDelegate(xs1 module, v47 notFoundClasses, lr protocol) {
    this.kind = 4;
    this.primary = protocol;
    this.secondary = new TaggedHolder(module, notFoundClasses);
  }

  public TaggedDelegate(HashMap matchingTypeConstructors, bf1 equalityAxioms) {
    this.kind = 22;
    this.primary = matchingTypeConstructors;
    this.secondary = equalityAxioms;
  }

  /**
   * Both slots point at the same container because V reads it from secondary while a0 reads it
   * from primary.
   */
  public TaggedDelegate(v91 container) {
    this.kind = 9;
    this.primary = container;
    this.secondary = container;
  }

  /**
   * listTtsEngines and systemTtsEngine cast secondary to the accessibility service, so host.e must
   * hold that service.
   */
  public TaggedDelegate(com.ixlezo.accessimindsdk.host.AbstractReaderHost host) {
    this.kind = 24;
    this.primary = host;
    this.secondary = host.service;
  }

  public TaggedDelegate(hu1 getter, tp0 flag) {
    this.kind = 6;
    this.primary = getter;
    this.secondary = flag;
    // Only a flag with b equal to 1 and c equal to 1 is accepted, which turns readFlag into a
    // single-bit test; any other flag stops construction by raising instead of returning.
    if (flag.b != 1 || flag.c != 1) {
      q3.h(
          NodeBounds.g(
              "BooleanFlagDelegate can work only with boolean flags (bitWidth = 1 and value = 1), but ",
              flag,
              " was passed"));
      throw null;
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

  public TaggedDelegate(v42 source) {
    this.kind = 23;
    this.secondary = source;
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

  public TaggedDelegate(EditText editText) {
    this.kind = 11;
    this.primary = editText;
    // The watcher is attached before the editable factory is set, so it is already in place when
    // the first editable is produced by the new factory.
    kk0 watcher = new kk0(editText);
    this.secondary = watcher;
    editText.addTextChangedListener(watcher);
    // Double-checked creation: the unsynchronized null test keeps the common path lock-free, and
    // the second test inside the lock stops two threads from each creating and publishing a
    // factory.
    if (yj0.b == null) {
      Object lock = yj0.a;
      synchronized (lock) {
        if (yj0.b == null) {
          yj0 factory = new yj0();
          try {
            // Passing false loads the class without initializing it; if the lookup fails, yj0.c
            // stays unset but the factory is still published.
            yj0.c =
                Class.forName(
                    "android.text.DynamicLayout$ChangeWatcher", false, yj0.class.getClassLoader());
          } catch (Throwable ignored) {
            // The watcher class is optional.
          }
          // The factory is published only after the class lookup has been tried, so a thread that
          // sees a non-null yj0.b never repeats the lookup.
          yj0.b = factory;
        }
      }
    }
    editText.setEditableFactory(yj0.b);
  }

  /**
   * Unwraps whichever form the kind-18 constructor chose; it returns null once a weakly held
   * referent has been collected, and callers treat null as a dead link.
   */
  public kn1 getReferent() {
    Object referent = this.primary;
    return (kn1) (referent instanceof WeakReference ? ((WeakReference) referent).get() : referent);
  }

  /**
   * Both this method and onSuccess go through runWithSession with the IME from primary, the
   * request handle from secondary and the IME's aiPanel; they differ only in the task passed, and
   * onSuccess also hands the result string to it.
   */
  @Override
  public void A() {
    AccessimindIME ime = (AccessimindIME) this.primary;
    AccessimindIME.runWithSession(ime, (AiRequestHandle2) this.secondary, ime.aiPanel, new q4(ime, 6));
  }

  @Override
  public void onSuccess(String result) {
    AccessimindIME ime = (AccessimindIME) this.primary;
    AccessimindIME.runWithSession(
        ime, (AiRequestHandle2) this.secondary, ime.aiPanel, new k5(ime, result, 1));
  }

  @Override
  public gq2 A0(af1 type) {
    return a35.g(type);
  }

  @Override
  public hu C(iu constructor) {
    return a35.W(constructor);
  }

  @Override
  public boolean p(iu constructor) {
    return constructor instanceof cu;
  }

  /**
   * A captured type is replaced by its original through originalTypeOf before being passed to
   * a35.d.
   */
  @Override
  public iu x0(lk2 underlying) {
    return a35.d(this, originalTypeOf(underlying));
  }

  @Override
  public iu s(iq2 ktType) {
    return a35.d(this, ktType);
  }

  @Override
  public gq2 i(dq0 flexible) {
    return a35.N(flexible);
  }

  @Override
  public gq2 h(dq0 flexible) {
    return a35.Y(flexible);
  }

  @Override
  public gq2 g(lk2 simpleType) {
    return a35.a0(simpleType, true);
  }

  @Override
  public lk2 g_3(lk2 simpleType) {
    return a35.a0(simpleType, false);
  }

  @Override
  public lk2 h_3(dq0 flexible) {
    return a35.Y(flexible);
  }

  @Override
  public lk2 i_2(dq0 flexible) {
    return a35.N(flexible);
  }

  @Override
  public xt o0(iu constructor) {
    return a35.j(constructor);
  }

  @Override
  public lk2 t0(lk2 type) {
    return a35.i(type);
  }

  /**
   * Returns the next link of the kind-18 chain stored in secondary.
   */
  @Override
  public dn1 i0() {
    return (dn1) secondary;
  }

  /**
   * This type has no kd1 to report, so every call throws.
   */
  @Override
  public kd1 f() {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public boolean X(ef1 type) {
    return type instanceof yv1;
  }

  @Override
  public boolean c1(ef1 type) {
    return a35.B(type);
  }

  @Override
  public lk2 v0(ef1 type) {
    return a35.g(type);
  }

  @Override
  public p43 j0(ef1 type) {
    // Uses a35.g's result when it is present and otherwise falls back to the lower bound from f0
    // before asking a35.X.
    lk2 flexibleBounds = a35.g(type);
    return a35.X(flexibleBounds == null ? f0(type) : flexibleBounds);
  }

  @Override
  public lk2 f0(ef1 type) {
    aq0 flexible = a35.f(type);
    if (flexible != null) {
      gq2 lower = a35.N(flexible);
      if (lower != null) {
        return lower;
      }
    }
    gq2 simple = a35.g(type);
    Objects.requireNonNull(simple, "simpleType");
    return simple;
  }

  @Override
  public lk2 q(ef1 type) {
    aq0 flexible = a35.f(type);
    if (flexible != null) {
      gq2 upper = a35.Y(flexible);
      if (upper != null) {
        return upper;
      }
    }
    gq2 simple = a35.g(type);
    Objects.requireNonNull(simple, "simpleType");
    return simple;
  }

  @Override
  public g43 T0(lk2 type) {
    return a35.c(type);
  }

  @Override
  public h43 J(hu argument) {
    return a35.S(argument);
  }

  @Override
  public boolean t(h43 argument) {
    return a35.K(argument);
  }

  @Override
  public int u(g43 typeArgumentsList) {
    if (typeArgumentsList instanceof lk2) {
      return a35.b((ef1) typeArgumentsList);
    }
    if (typeArgumentsList instanceof ef) {
      return ((ef) typeArgumentsList).size();
    }
    StringBuilder builder =
        new StringBuilder("unknown type argument list type: ").append(typeArgumentsList);
    Class listClass = typeArgumentsList.getClass();
    HookDispatcher.appendAndThrowState(builder, nh2.a.b(listClass));
    return 0;
  }

  @Override
  public int o(ef1 type) {
    return a35.b(type);
  }

  @Override
  public h43 F0(g43 typeArgumentsList, int index) {
    if (typeArgumentsList instanceof iq2) {
      return a35.l((ef1) typeArgumentsList, index);
    }
    if (typeArgumentsList instanceof ef) {
      Object element = ((ef) typeArgumentsList).get(index);
      Objects.requireNonNull(element);
      return (h43) element;
    }
    StringBuilder builder =
        new StringBuilder("unknown type argument list type: ").append(typeArgumentsList);
    Class listClass = typeArgumentsList.getClass();
    HookDispatcher.appendAndThrowState(builder, nh2.a.b(listClass));
    return null;
  }

  @Override
  public h43 I0(ef1 type, int index) {
    return a35.l(type, index);
  }

  @Override
  public f83 V0(iq2 first, iq2 second) {
    return a35.k(this, first, second);
  }

  @Override
  public h43 I(ef1 type) {
    return a35.h(type);
  }

  @Override
  public h43 U(lk2 lowerBound, int index) {
    if (index >= 0 && index < a35.b(lowerBound)) {
      return a35.l(lowerBound, index);
    }
    return null;
  }

  @Override
  public f63 W(o53 typeParameter) {
    return a35.t(typeParameter);
  }

  @Override
  public ef1 g0(iu constructor) {
    return a35.O(constructor);
  }

  @Override
  public boolean B0(iu constructor) {
    return a35.J(constructor);
  }

  @Override
  public f63 v(h43 argument) {
    return a35.s(argument);
  }

  @Override
  public ef1 z(h43 argument) {
    return a35.q(this, argument);
  }

  /**
   * Gets or creates the record for item, stores the formatter in field c and sets bit 8, the bit
   * that consumeFlags(item, 8) later consumes to return that same formatter.
   */
  public void setPostHandler(RecyclerView.ViewHolder item, RecyclerView.ItemAnimator.ItemHolderInfo formatter) {
    SimpleArrayMap records = (SimpleArrayMap) this.primary;
    ab3 info = (ab3) records.get(item);
    if (info == null) {
      info = ab3.a();
      records.put(item, info);
    }
    info.c = formatter;
    info.a |= 8;
  }

  public void addFunctionEntry(String str, String str2, Command command) {
    Map signatures = (LinkedHashMap) ((SoundHelper) this.secondary).f;
    // The builder is read only after command.D has run on it, since the parameter list b and
    // return pair c are taken from it afterwards.
    MethodSignatureBuilder builder = new MethodSignatureBuilder(this, str, str2);
    command.D(builder);
    String className = (String) this.primary;
    ArrayList parameters = builder.b;
    // Each parameter is a Pair whose e holds the descriptor string and whose f holds the
    // NodeSnapshot type; both lists are sized up front to the parameter count.
    ArrayList parameterDescriptors = new ArrayList<>(ListUtils.h(parameters));
    for (Pair parameter : (ArrayList<Pair>) parameters) {
      parameterDescriptors.add((String) parameter.e);
    }
    String returnDescriptor = (String) builder.c.e;
    String signature =
        className
            + "."
            + new StringBuilder()
                .append(str)
                .append('(')
                .append(CollectionUtils.x(parameterDescriptors, "", null, null, vy1.v, 30))
                .append(')')
                .append(
                    returnDescriptor.length() > 1 ? "L" + returnDescriptor + ";" : returnDescriptor)
                .toString();
    NodeSnapshot returnType = (NodeSnapshot) builder.c.f;
    ArrayList parameterTypes = new ArrayList<>(ListUtils.h(parameters));
    for (Pair parameter : (ArrayList<Pair>) parameters) {
      parameterTypes.add((NodeSnapshot) parameter.f);
    }
    // Keys are whole signatures, so registering the same name and descriptors again replaces the
    // earlier NodeTree.
    signatures.put(signature, new NodeTree(returnType, parameterTypes, builder.a));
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

  @Override
  public Object V(l62 property, Object data) {
    v91 container = (v91) this.secondary;
    Collection typeList = property.Q();
    int accessors;
    if (!typeList.isEmpty()) {
      accessors = -1;
    } else {
      accessors = (property.x != null ? 1 : 0) + (property.y != null ? 1 : 0);
    }
    if (property.j) {
      if (accessors == -1) {
        return new ReaderSource(container, property, c91.j);
      } else if (accessors == 0) {
        return new xc0(container, property, c91.j);
      } else if (accessors == 1) {
        return new zc0(container, property, c91.j);
      } else if (accessors == 2) {
        return new bd0(container, property, c91.j);
      }
    } else if (accessors == -1) {
      return new LazyDescriptor(container, property, c91.j);
    } else if (accessors == 0) {
      return new pd0(container, property, c91.j);
    } else if (accessors == 1) {
      return new sd0(container, property, c91.j);
    } else if (accessors == 2) {
      return new vd0(container, property, c91.j);
    }
    a30.z(property, "Unsupported property: ");
    return null;
  }

  /**
   * Of the visitor callbacks, only the xt0, ow, p62 and m62 ones build a value (a vc0 over the
   * container in primary); every other kind yields null.
   */
  @Override
  public Object a(sf0 aVar, Object obj) {
    return null;
  }

  @Override
  public Object a0(xt0 xt0Var, Object obj) {
    return new vc0((v91) this.primary, xt0Var);
  }

  @Override
  public Object Z0(lh1 lh1Var, Object obj) {
    return null;
  }

  @Override
  public Object X0(ow owVar, Object obj) {
    return a0(owVar, obj);
  }

  @Override
  public Object w0(uy1 uy1Var, Object obj) {
    return null;
  }

  @Override
  public Object k0(vs1 vs1Var, Object obj) {
    return null;
  }

  @Override
  public Object x(ys1 ys1Var, Object obj) {
    return null;
  }

  @Override
  public Object Z(fg1 fg1Var, Object obj) {
    return null;
  }

  @Override
  public Object J0(p62 p62Var, Object obj) {
    return a0(p62Var, obj);
  }

  @Override
  public Object H(y1_2 y1_22, Object obj) {
    return null;
  }

  @Override
  public Object F(e93 e93Var, Object obj) {
    return null;
  }

  @Override
  public Object D(m62 m62Var, Object obj) {
    return a0(m62Var, obj);
  }

  @Override
  public List n(rs1 rs1Var, k72 k72Var) {
    List valueParameters = k72Var.i;
    return transformList(
        valueParameters, (List) k72Var.k(((lr) this.primary).h), (ju1) rs1Var.f);
  }

  @Override
  public ArrayList z0(h82 h82Var, ju1 ju1Var) {
    List annotations = h82Var.v;
    return transformList(annotations, (List) h82Var.k(((lr) this.primary).k), ju1Var);
  }

  @Override
  public ArrayList S0(m82 m82Var, ju1 ju1Var) {
    List annotations = m82Var.o;
    return transformList(annotations, (List) m82Var.k(((lr) this.primary).l), ju1Var);
  }

  @Override
  public List M0(ProtoTypeTable protoTypeTable) {
    z62 proto = protoTypeTable.i;
    List annotations = proto.D;
    return transformList(
        annotations, (List) proto.k(((lr) this.primary).c), (ju1) protoTypeTable.f);
  }

  /**
   * callableKind 0 is rejected before the proto is read; otherwise the parameter annotations come
   * from n, with the j extension as the fallback.
   */
  @Override
  public List u0(rs1 rs1Var, a1 a1Var, int callableKind, int index, p82 p82Var) {
    if (callableKind == 0) {
      throw null;
    }
    List annotations = p82Var.n;
    return transformList(
        annotations, (List) p82Var.k(((lr) this.primary).j), (ju1) rs1Var.f);
  }

  @Override
  public List h0(rs1 rs1Var, a1 a1Var, int callableKind, int index, p82 p82Var) {
    List result = null;
    if (callableKind == 0) {
      throw null;
    }
    if (p82Var != null) {
      result = u0(rs1Var, a1Var, callableKind, index, p82Var);
    }
    if (result == null) {
      return uk0.e;
    }
    return result;
  }

  @Override
  public List b0(rs1 rs1Var, w72 w72Var) {
    List contextReceiverTypes = w72Var.D;
    return transformList(contextReceiverTypes, null, (ju1) rs1Var.f);
  }

  @Override
  public List a1(rs1 rs1Var, w72 w72Var) {
    List outerContextReceiverTypes = w72Var.C;
    return transformList(outerContextReceiverTypes, null, (ju1) rs1Var.f);
  }

  @Override
  public Object d(rs1 rs1Var, w72 w72Var, af1 expectedType) {
    return null;
  }

  @Override
  public Object Y0(rs1 rs1Var, w72 w72Var, af1 expectedType) {
    t62 value = (t62) u56.a(w72Var, ((lr) this.primary).i);
    if (value == null) {
      return null;
    }
    return ((TaggedHolder) this.secondary).T(expectedType, value, (ju1) rs1Var.f);
  }

  @Override
  public List S(rs1 rs1Var, a1 a1Var, int callableKind) {
    ju1 nameResolver = (ju1) rs1Var.f;
    if (callableKind == 0) {
      throw null;
    }
    // A p72 takes its receiver annotations from z; a w72 is accepted only when NodeBounds.t maps
    // callableKind to 1, 2 or 3, and any other message type goes to a30.x.
    if (a1Var instanceof p72) {
      List receiverTypes = ((p72) a1Var).z;
      return transformList(receiverTypes, null, nameResolver);
    }
    if (a1Var instanceof w72) {
      int kindIndex = NodeBounds.t(callableKind);
      if (kindIndex != 1 && kindIndex != 2 && kindIndex != 3) {
        throw new IllegalStateException(
            "Unsupported callable kind with property proto for receiver annotations: "
                .concat(
                    callableKind != 1
                        ? callableKind != 2
                            ? callableKind != 3
                                ? callableKind != 4 ? "null" : "PROPERTY_SETTER"
                                : "PROPERTY_GETTER"
                            : "PROPERTY"
                        : "FUNCTION")
                .toString());
      }
      List receiverTypes = ((w72) a1Var).B;
      return transformList(receiverTypes, null, nameResolver);
    }
    a30.x(a1Var, "Unknown message: ");
    return null;
  }

  @Override
  public List Q0(rs1 rs1Var, a1 a1Var, int callableKind) {
    lr lrVar = (lr) this.primary;
    ju1 nameResolver = (ju1) rs1Var.f;
    if (callableKind == 0) {
      throw null;
    }
    // Each message type uses its own annotation list paired with its own extension fallback: a c72
    // uses l with b, a p72 uses y with d, and a w72 picks by NodeBounds.t index, 1 giving y with
    // e, 2 giving z with f and 3 giving A with g.
    if (a1Var instanceof c72) {
      c72 constructor = (c72) a1Var;
      List annotations = constructor.l;
      return transformList(annotations, (List) constructor.k(lrVar.b), nameResolver);
    }
    if (a1Var instanceof p72) {
      p72 function = (p72) a1Var;
      List annotations = function.y;
      return transformList(annotations, (List) function.k(lrVar.d), nameResolver);
    }
    if (a1Var instanceof w72) {
      int kindIndex = NodeBounds.t(callableKind);
      if (kindIndex != 1) {
        if (kindIndex != 2) {
          if (kindIndex == 3) {
            w72 property = (w72) a1Var;
            List annotations = property.A;
            return transformList(annotations, (List) property.k(lrVar.g), nameResolver);
          }
          q3.t("Unsupported callable kind with property proto");
          return null;
        }
        w72 property = (w72) a1Var;
        List annotations = property.z;
        return transformList(annotations, (List) property.k(lrVar.f), nameResolver);
      }
      w72 property = (w72) a1Var;
      List annotations = property.y;
      return transformList(annotations, (List) property.k(lrVar.e), nameResolver);
    }
    a30.x(a1Var, "Unknown message: ");
    return null;
  }

  /**
   * An empty list is replaced by fallbackList, or by uk0.e when there is none, before conversion;
   * each element is converted through the TaggedHolder in secondary, so the result always has the
   * size of the list that was finally chosen.
   */
  public ArrayList transformList(List list, List fallbackList, ju1 nameResolver) {
    if (list.isEmpty()) {
      if (fallbackList == null) {
        list = uk0.e;
      } else {
        list = fallbackList;
      }
    }
    ArrayList arrayList = new ArrayList<>(ListUtils.h(list));
    for (w62 annotation : (List<w62>) list) {
      arrayList.add(((TaggedHolder) this.secondary).k(annotation, nameResolver));
    }
    return arrayList;
  }

  @Override
  public Collection b1(lk2 type) {
    return a35.R(this, type);
  }

  @Override
  public boolean e(o53 p0, p43 p1) {
    return a35.v(p0, p1);
  }

  @Override
  public boolean l(i6 p0, Menu p1) {
    return ((h6) this.primary).l(p0, p1);
  }

  @Override
  public boolean r(i6 p0, MenuItem p1) {
    return ((h6) this.primary).r(p0, p1);
  }

  @Override
  public boolean N(i6 p0, Menu p1) {
    // la3.c is applied to the sub-decor before the wrapped callback prepares the menu.
    ViewGroup subDecor = ((yc) this.secondary).E;
    la3.c(subDecor);
    return ((h6) this.primary).N(p0, p1);
  }

  /**
   * Forwards the finish, then drops any pending B callback, stops the running kb3 in C before
   * storing a new one targeting 0.0F, notifies r with the old y, clears y and finishes with la3.c
   * and J().
   */
  @Override
  public void e0(i6 p0) {
    ((h6) this.primary).e0(p0);
    yc delegate = (yc) this.secondary;
    if (delegate.A != null) {
      delegate.p.getDecorView().removeCallbacks(delegate.B);
    }
    if (delegate.z != null) {
      // The previous kb3 has b() called on it first, so two never stay stored in C at once.
      kb3 running = delegate.C;
      if (running != null) {
        running.b();
      }
      kb3 fadeOut = va3.a(delegate.z);
      fadeOut.a(0.0F);
      delegate.C = fadeOut;
      fadeOut.d(new mc(2, this));
    }
    delegate.r.onSupportActionModeFinished(delegate.y);
    delegate.y = null;
    ViewGroup subDecor = delegate.E;
    la3.c(subDecor);
    delegate.J();
  }

  @Override
  public void R0(lk2 p0, p43 p1) {}

  @Override
  public int E0(int p0) {
    return -1;
  }

  @Override
  public int j(int p0) {
    return 0;
  }

  @Override
  public p43 n0(lk2 p0) {
    return a35.X(p0);
  }

  @Override
  public boolean K0(lk2 p0) {
    return a35.D(a35.X(p0));
  }

  @Override
  public boolean r0(ef1 p0) {
    gq2 simple = a35.g(p0);
    return (simple != null ? a35.e(simple) : null) != null;
  }

  @Override
  public boolean R(lk2 p0) {
    gq2 simple = a35.g(p0);
    return (simple != null ? a35.d(this, originalTypeOf(simple)) : null) != null;
  }

  /**
   * False when the referent has been collected; otherwise the answer comes from p0.k1 applied to
   * the live referent.
   */
  @Override
  public boolean w(kn1 p0) {
    kn1 referent = getReferent();
    return referent != null && p0.k1(referent);
  }

  @Override
  public en1 first() {
    return null;
  }

  @Override
  public en1 b(kn1 p0) {
    return null;
  }

  @Override
  public dn1 p0(dn1 p0) {
    return p0;
  }

  /**
   * Follows the chain to its last link and returns p0 from there.
   */
  @Override
  public dn1 G0(dn1 p0) {
    dn1 next = (dn1) this.secondary;
    if (next != null) {
      return next.G0(p0);
    }
    return p0;
  }

  /**
   * A live link keeps itself and replaces its tail with the pruned rest; a dead link returns its
   * successor so the caller splices it out.
   */
  @Override
  public dn1 c0(en1 p0) {
    kn1 referent = getReferent();
    dn1 next = (dn1) this.secondary;
    if (referent != null) {
      this.secondary = next.c0(p0);
      return this;
    }
    return next;
  }

  @Override
  public dn1 N0(en1 p0, kn1 p1) {
    // Prunes the tail first, then applies the c0 rule to this link; for A dead, then B alive, then
    // null, B keeps itself with a null tail and A returns B, so A drops out of the chain.
    dn1 next = (dn1) this.secondary;
    dn1 result;
    if (next != null) {
      result = next.N0(p0, p1);
    } else {
      result = null;
    }
    if (getReferent() != null) {
      this.secondary = result;
      return this;
    }
    return result;
  }

  @Override
  public boolean q0(ef1 p0) {
    // True when a35.F gives different answers for the lower bound from f0 and the upper bound from
    // q.
    return a35.F(f0(p0)) != a35.F(q(p0));
  }

  @Override
  public boolean P0(ef1 p0) {
    return a35.F(p0);
  }

  @Override
  public boolean L0(ef1 p0) {
    return !q11.a(a35.X(f0(p0)), a35.X(q(p0)));
  }

  @Override
  public void Y(lk2 p0) {
    a35.M(p0);
  }

  @Override
  public void k(lk2 p0) {
    a35.L(p0);
  }

  @Override
  public void y(ef1 p0) {
    a35.f(p0);
  }

  @Override
  public boolean s0(p43 p0) {
    return a35.D(p0);
  }

  @Override
  public boolean C0(p43 abbreviatedType) {
    return a35.G(abbreviatedType);
  }

  @Override
  public dq0 d0(ef1 kotlinType) {
    return a35.f(kotlinType);
  }

  @Override
  public boolean y0(p43 type) {
    return a35.x(type);
  }

  @Override
  public boolean m0(p43 compositeType) {
    return a35.A(compositeType);
  }

  @Override
  public boolean H0(p43 compositeType) {
    return a35.z(compositeType);
  }

  @Override
  public ef1 E(ArrayList types) {
    // No types goes to q3.t and one type is returned as is; for several, each becomes a simple
    // type, with a flexible aq0 contributing its f and marking the result flexible, and any other
    // type goes to a30.c.
    int size = types.size();
    if (size != 0) {
      if (size != 1) {
        ArrayList arrayList = new ArrayList<>(ListUtils.h(types));
        boolean hasErrorType = false;
        boolean hasFlexibleType = false;
        for (f83 type : (ArrayList<f83>) types) {
          hasErrorType = hasErrorType || uv5.a(type);
          gq2 simple;
          if (type instanceof gq2) {
            simple = (gq2) type;
          } else {
            if (!(type instanceof aq0)) {
              a30.c();
              return null;
            }
            simple = ((aq0) type).f;
            hasFlexibleType = true;
          }
          arrayList.add(simple);
        }
        // Any error type, as reported by uv5.a, turns the whole intersection into an error type
        // that names the full list.
        if (hasErrorType) {
          String[] arguments = {types.toString()};
          return rm0.c(pm0.INTERSECTION_OF_ERROR_TYPES, arguments);
        }
        f53 f53Var = f53.a;
        if (!hasFlexibleType) {
          return f53Var.b(arrayList);
        }
        ArrayList arrayList2 = new ArrayList<>(ListUtils.h(types));
        for (f83 type : (ArrayList<f83>) types) {
          arrayList2.add(sb5.b(type));
        }
        // With flexible members, the result pairs the intersection of the simple parts with the
        // intersection of each type passed through sb5.b, combined by sv5.a.
        return sv5.a(f53Var.b(arrayList), f53Var.b(arrayList2));
      }
      return (f83) CollectionUtils.F(types);
    }
    q3.t("Expected some types");
    return null;
  }

  @Override
  public boolean T(lk2 kotlinType) {
    return a35.y(a35.X(kotlinType));
  }

  @Override
  public boolean O(p43 type) {
    return a35.y(type);
  }

  @Override
  public boolean B(p43 type) {
    return a35.E(type);
  }

  @Override
  public boolean K(lk2 first, lk2 second) {
    return a35.w(first, second);
  }

  @Override
  public boolean Q(lk2 type) {
    // Requires a35.G on the j0 result and a false a35.H on the type itself.
    return a35.G(j0(type)) && !a35.H(type);
  }

  @Override
  public boolean D0(lk2 p0) {
    return a35.e(p0) != null;
  }

  @Override
  public ot0 O0() {
    return null;
  }

  @Override
  public o53 M(p43 type, int index) {
    return a35.n(type, index);
  }

  @Override
  public ne6 U0(lk2 type) {
    return a35.U(this, type);
  }

  @Override
  public ef1 W0(ef1 type) {
    return a35.Z(this, type);
  }

  @Override
  public ef1 c(ef1 type) {
    return a35.P(type);
  }

  @Override
  public Collection l0(p43 type) {
    return a35.V(type);
  }

  @Override
  public int m(p43 type) {
    return a35.Q(type);
  }

  @Override
  public boolean P(p43 a, p43 b) {
    if (a instanceof o43) {
      if (b instanceof o43) {
        // Equal per a35.a, or matched by the bf1 in secondary, means true; failing that the map in
        // primary is tried in both directions, so with a mapping of X to Y both P(X, Y) and P(Y,
        // X) are true.
        if (!a35.a(a, b)) {
          o43 first = (o43) a;
          o43 second = (o43) b;
          Map matchingTypeConstructors = (Map) this.primary;
          if (!((bf1) this.secondary).d(first, second)) {
            if (matchingTypeConstructors != null) {
              o43 mappedFirst = (o43) matchingTypeConstructors.get(first);
              o43 mappedSecond = (o43) matchingTypeConstructors.get(second);
              if (mappedFirst != null && mappedFirst.equals(second)
                  || mappedSecond != null && mappedSecond.equals(first)) {
                return true;
              }
            }
            return false;
          }
        }
        return true;
      }
      pd3.g("Failed requirement.");
      return false;
    }
    pd3.g("Failed requirement.");
    return false;
  }

  /**
   * Returns the original type of a captured type when there is one, and otherwise the type itself.
   */
  public iq2 originalTypeOf(lk2 type) {
    ob0 captured = a35.e(type);
    if (captured != null) {
      gq2 original = captured.f;
      if (original != null) {
        return original;
      }
    }
    return (iq2) type;
  }

  @Override
  public Object L() {
    gi source = (gi) this.primary;
    qi context = (qi) this.secondary;
    pl2 store = (pl2) source.h;
    // The new kind-25 instance carries the store and the context into apply, which store.m is
    // expected to call with a SQLiteDatabase.
    return (Iterable) store.m(new TaggedDelegate(store, 25, context));
  }

  @Override
  public Object apply(Object t) {
    pl2 pl2Var = (pl2) this.primary;
    qi qiVar = (qi) this.secondary;
    SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) t;
    ArrayList arrayList2 = new ArrayList<>();
    // With no context id the events query is skipped, and the list stays empty.
    Long contextId = pl2.k(sQLiteDatabase, qiVar);
    if (contextId != null) {
      pl2.r(
          sQLiteDatabase.query(
              "events",
              new String[] {
                "_id",
                "transport_name",
                "timestamp_ms",
                "uptime_ms",
                "payload_encoding",
                "payload",
                "code",
                "inline"
              },
              "context_id = ?",
              new String[] {contextId.toString()},
              null,
              null,
              null,
              String.valueOf(pl2Var.h.b)),
          new BackupData(pl2Var, arrayList2, qiVar, 22));
    }
    HashMap hashMap = new HashMap<>();
    // Builds a comma-separated id list, for example ids 3 and 7 give event_id IN (3,7); an empty
    // list still runs the query with event_id IN ().
    StringBuilder selection = new StringBuilder("event_id IN (");
    for (int index = 0; index < arrayList2.size(); index++) {
      selection.append(((li) arrayList2.get(index)).a);
      if (index < arrayList2.size() - 1) {
        selection.append(',');
      }
    }
    selection.append(')');
    pl2.r(
        sQLiteDatabase.query(
            "event_metadata",
            new String[] {"event_id", "name", "value"},
            selection.toString(),
            null,
            null,
            null,
            null),
        new SoundHelper(6, hashMap));
    ListIterator listIterator = arrayList2.listIterator();
    while (listIterator.hasNext()) {
      li liVar = (li) listIterator.next();
      long id = liVar.a;
      // Events with no metadata rows are left exactly as they came from the events query.
      if (!hashMap.containsKey(id)) {
        continue;
      }
      AppSettingsHelper eventBuilder = liVar.c.c();
      for (StringPair2 stringPair2 : (Set<StringPair2>) hashMap.get(id)) {
        eventBuilder.putMetadata(stringPair2.first, stringPair2.second);
      }
      qi transportContext = liVar.b;
      ei event = eventBuilder.buildEvent();
      // Replaces the element in place so list order and the id and context of each event are kept
      // while the event itself gains its metadata.
      listIterator.set(new li(id, transportContext, event));
    }
    return arrayList2;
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
  public void putValue(String key, String value) throws w12 {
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

  public boolean removeKey(String key) throws w12 {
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

  public String getValue(String key) throws w12 {
    synchronized (LOCK) {
      checkStorageAvailable();
      validateStorageKey(key, false);
      return readStore().get(key);
    }
  }

  public ArrayList<String> listKeysWithPrefix(String str) throws w12 {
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

  public void checkStorageAvailable() throws w12 {
    // Both a path and a true getAsBoolean from secondary are needed; either one missing fails the
    // operation before any file access.
    if ((Path) this.primary == null || !((BooleanSupplier) this.secondary).getAsBoolean()) {
      throw new w12("storage_unavailable");
    }
  }

  // Store layout: version 1, entry count, then length-prefixed UTF-8 key/value pairs.
  public TreeMap<String, String> readStore() throws w12 {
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
    } catch (IOException | SecurityException | w12 storageBroken) {
      throw new w12("storage_error");
    }
  }

  public void writeEntries(TreeMap<String, String> entries) throws w12 {
    Path storagePath = (Path) this.primary;
    // Limits are checked before anything touches disk; for example a 65th distinct key fails with
    // storage_quota, and the store file keeps its previous contents.
    if (entries.size() > 64) {
      throw new w12("storage_quota");
    }
    int totalBytes = 0;
    for (Map.Entry<String, String> next : entries.entrySet()) {
      // Sizes are counted in UTF-8 bytes, so a key a with value é adds 1 + 2 = 3.
      totalBytes +=
          next.getKey().getBytes(StandardCharsets.UTF_8).length
              + next.getValue().getBytes(StandardCharsets.UTF_8).length;
    }
    if (totalBytes > 65536) {
      throw new w12("storage_quota");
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
      throw new w12("storage_error");
    }
  }

  /**
   * Keys are split on slash with limit -1, so empty segments survive; an empty segment passes the
   * allMatch test on an empty stream and is rejected, so a//b, /a, a/ and the empty key all fail,
   * and . and .. segments fail as well.
   */
  public static void validateStorageKey(String str, boolean z) throws w12 {
    checkByteLength(128, str, "storage_key");
    // In prefix mode an empty string is accepted at once, and a trailing slash goes through
    // StringUtils.e before the segment checks.
    if (z && str.isEmpty()) {
      return;
    }
    if (z && str.endsWith("/")) {
      str = StringUtils.e(1, 0, str);
    }
    // Any backslash, or any control code point, rejects the key.
    if (str.indexOf('\\') < 0 && !str.codePoints().anyMatch(Character::isISOControl)) {
      for (String str2 : str.split("/", -1)) {
        if (str2.codePoints().allMatch(Character::isWhitespace) || str2.equals(".") || str2.equals("..")) {
          throw new w12("storage_key");
        }
      }
      return;
    }
    throw new w12("storage_key");
  }

  public static void checkByteLength(int i, String str, String str2) throws w12 {
    // UTF-8 never takes fewer bytes than UTF-16 chars, so the char length check is a quick first
    // cut; canEncode rejects unpaired surrogates, and the byte check catches multibyte text, for
    // example é is 1 char but 2 bytes.
    if (str != null
        && str.length() <= i
        && StandardCharsets.UTF_8.newEncoder().canEncode(str)
        && str.getBytes(StandardCharsets.UTF_8).length <= i) {
      return;
    }
    throw new w12(str2);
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
          z12 entry =
              new z12(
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
    engines.sort(Comparator.comparing((z12 engine) -> engine.label, String.CASE_INSENSITIVE_ORDER));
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

  public CctBackendFactory getBackendFactory(String name) {
    // The name-to-class map is built on the first call and cached in secondary; an empty map is
    // cached too, so a failed meta-data lookup is not retried.
    if ((Map) this.secondary == null) {
      Context context = (Context) this.primary;
      BaseBundle metadata;
      try {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
          Log.w("BackendRegistry", "Context has no PackageManager.");
          metadata = null;
        } else {
          ServiceInfo serviceInfo =
              packageManager.getServiceInfo(
                  new ComponentName(context, TransportBackendDiscovery.class), 128);
          if (serviceInfo != null) {
            metadata = serviceInfo.metaData;
          } else {
            Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
            metadata = null;
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("BackendRegistry", "Application info not found.");
        metadata = null;
      }
      Map backends;
      if (metadata == null) {
        Log.w(
            "BackendRegistry",
            "Could not retrieve metadata, returning empty list of transport backends.");
        backends = Collections.EMPTY_MAP;
      } else {
        HashMap backendNames = new HashMap<>();
        for (String key : metadata.keySet()) {
          Object value = metadata.get(key);
          // Meta-data keys of the form backend:<class> list comma-separated names; substring(8)
          // drops the 8-character prefix, so backend:p.F with value cct, legacy maps both cct and
          // legacy to p.F.
          if (value instanceof String && key.startsWith("backend:")) {
            for (String part : ((String) value).split(",", -1)) {
              String backend = part.trim();
              if (!backend.isEmpty()) {
                backendNames.put(backend, key.substring(8));
              }
            }
          }
        }
        backends = backendNames;
      }
      this.secondary = backends;
    }
    String className = (String) ((Map) this.secondary).get(name);
    if (className == null) {
      return null;
    }
    try {
      // The class must subclass CctBackendFactory and have a no-argument constructor; every
      // reflection failure is logged and gives null.
      return (CctBackendFactory)
          Class.forName(className)
              .asSubclass(CctBackendFactory.class)
              .getDeclaredConstructor()
              .newInstance();
    } catch (ClassNotFoundException e) {
      Log.w("BackendRegistry", "Class " + className + " is not found.", e);
    } catch (IllegalAccessException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
    } catch (InstantiationException e) {
      Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
    } catch (NoSuchMethodException e) {
      Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
    } catch (InvocationTargetException e) {
      Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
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
   * Shifts the getter's value right by flag.a, keeps flag.b low bits and compares with flag.c; for
   * a value of 10, a 1, b 1 and c 1, 10 >>> 1 is 5 and 5 & 1 is 1, so the result is true.
   */
  public boolean readFlag(oa1 property, Object thisRef) {
    tp0 flag = (tp0) this.secondary;
    return (((Number) ((hu1) this.primary).get(thisRef)).intValue() >>> flag.a
            & (1 << flag.b) - 1)
        == flag.c;
  }

  /**
   * A reason of 0 posts the typeface to the callback; any other reason posts that reason instead,
   * and both go through the executor in secondary.
   */
  public void onFontLoaded(uq0 result) {
    ln0 executor = (ln0) this.secondary;
    SoundHelper callback = (SoundHelper) this.primary;
    int reason = result.b;
    if (reason == 0) {
      Typeface typeface = result.a;
      executor.execute(new df4(callback, 5, typeface));
      return;
    }
    executor.execute(new nk(reason, 1, callback));
  }

  /**
   * Clears only bit 1 and keeps the record even when no bits remain; a missing record is ignored.
   */
  public void clearFlag(RecyclerView.ViewHolder item) {
    ab3 info = (ab3) ((SimpleArrayMap) this.primary).get(item);
    if (info == null) {
      return;
    }
    info.a &= ~1;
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
    // The removed record is reset before ab3.d.c receives it, so a reused record carries no old
    // flags or formatters.
    ab3 info = (ab3) ((SimpleArrayMap) this.primary).remove(item);
    if (info != null) {
      info.a = 0;
      info.b = null;
      info.c = null;
      ab3.d.release(info);
    }
  }

  /**
   * Returns null when the item has no record or the bit is not set; flag 4 returns field b and 8
   * returns c, so with flags 12, consuming 8 leaves 4 and keeps the record, and consuming 4 next
   * leaves 0 and releases it.
   */
  public RecyclerView.ItemAnimator.ItemHolderInfo consumeFlags(RecyclerView.ViewHolder item, int neededFlag) {
    SimpleArrayMap records = (SimpleArrayMap) this.primary;
    int indexOfKey = records.indexOfKey(item);
    if (indexOfKey >= 0) {
      ab3 info = (ab3) records.valueAt(indexOfKey);
      if (info != null) {
        int flags = info.a;
        if ((flags & neededFlag) != 0) {
          int remaining = info.a = flags & ~neededFlag;
          RecyclerView.ItemAnimator.ItemHolderInfo formatter;
          if (neededFlag == 4) {
            formatter = info.b;
          } else {
            if (neededFlag != 8) {
              throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            formatter = info.c;
          }
          // Drop the record once neither PRE nor POST information is left.
          if ((remaining & 12) == 0) {
            // Releasing removes the record by index and resets its fields so a later consumeFlags
            // finds nothing for this item.
            records.removeAt(indexOfKey);
            info.a = 0;
            info.b = null;
            info.c = null;
            ab3.d.release(info);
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
    hs context = new hs(flushA11y);
    nv1 builder = new nv1(context);
    builder.d = (HashMap) this.primary;
    buildTree(root, null, builder, context, onlyFolderRules);
    long treeBuildEnd = SystemClock.elapsedRealtimeNanos();
    for (gg3 next : (Collection<gg3>) accTreeMap.values()) {
      AccessibilityNodeInfoCompat node = next.a;
      if (node != null) {
        AccessibilityNodeInfo info = node.unwrap();
        int sdk = Build.VERSION.SDK_INT;
        if ((sdk >= 34 ? !info.hasRequestInitialAccessibilityFocus() : (node.getExtras().getInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 32) != 32) && sdk >= 34 && info != null) {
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
        gg3 refTree = (gg3) accTreeMap.get(before2);
        // Nothing moves when the referenced node is not in this tree or when next.a reports it
        // against the referenced tree.
        if (refTree == null || next.a(refTree)) {
          continue;
        }
        gg3 markerTree = skipSubtree(next);
        gg3 originalParent = refTree.b;
        if (markerTree.a(originalParent)) {
          continue;
        }
        gg3 parent = markerTree.b;
        if (parent != null) {
          parent.c.remove(markerTree);
        }
        markerTree.b = null;
        if (originalParent != null) {
          ArrayList parentChildList = originalParent.c;
          int indexOf = parentChildList.indexOf(refTree);
          if (indexOf < 0) {
            Logger4.e("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
          } else {
            parentChildList.set(indexOf, markerTree);
          }
        }
        markerTree.b = originalParent;
        next.c.add(refTree);
        refTree.b = next;
        continue;
      }
      // For a traversal-after link, the subtree is detached and appended as the referenced tree's
      // last child, so preorder reaches it after that tree.
      AccessibilityNodeInfo after = node.unwrap().getTraversalAfter();
      AccessibilityNodeInfoCompat after2 =
          after == null ? null : AccessibilityNodeInfoCompat.wrap(after);
      if (after2 != null) {
        gg3 refTree2 = (gg3) accTreeMap.get(after2);
        if (refTree2 == null || next.a(refTree2)) {
          continue;
        }
        gg3 markerTree2 = skipSubtree(next);
        if (markerTree2.a(refTree2)) {
          continue;
        }
        gg3 parent2 = markerTree2.b;
        if (parent2 != null) {
          parent2.c.remove(markerTree2);
        }
        markerTree2.b = null;
        refTree2.c.add(markerTree2);
        markerTree2.b = refTree2;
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
            + builder.f / 1000L
            + " shouldFocusUs="
            + builder.g / 1000L
            + " boundsUs="
            + builder.h / 1000L
            + " boundNodes="
            + builder.i
            + " childFetchUs="
            + context.b / 1000L
            + " childHits="
            + context.c
            + " childMisses="
            + context.d
            + " children="
            + context.e);
  }

  /**
   * Climbs while the parent's traversal-before target is the current node, so a chain of such
   * links moves as one block headed by its highest ancestor.
   */
  public static gg3 skipSubtree(gg3 x) {
    gg3 next = x;
    gg3 parent = next.b;
    if (parent != null) {
      AccessibilityNodeInfo before = parent.a.unwrap().getTraversalBefore();
      AccessibilityNodeInfoCompat before2 =
          before == null ? null : AccessibilityNodeInfoCompat.wrap(before);
      if (before2 != null && before2.equals(next.a)) {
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
  public gg3 buildTree(
      AccessibilityNodeInfoCompat proxy, gg3 parent, nv1 tracked, hs ctx, boolean onlyFolderRules) {
    LinkedHashMap accTreeMap = (LinkedHashMap) this.secondary;
    if (accTreeMap.containsKey(proxy)) {
      Logger4.warn(
          "OrderedTraversalCont", "creating node tree with looped nodes - break the loop edge");
      return null;
    }
    gg3 working = new gg3(proxy, parent);
    accTreeMap.put(proxy, working);
    // A node offering the next/previous HTML element actions is web content and stays a leaf.
    if (onlyFolderRules || (proxy.getActions() & (1024 | 2048)) == 0) {
      yi2 it = proxy == null ? null : new yi2(proxy, tracked, ctx);
      while (it.hasNext()) {
        gg3 child = buildTree(it.next(), working, tracked, ctx, onlyFolderRules);
        if (child != null) {
          working.c.add(child);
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
    gg3 node = (gg3) ((LinkedHashMap) this.secondary).get(nodeInfo);
    if (node == null) {
      Logger4.warn(
          "OrderedTraversalCont", "findNext(), can't find WorkingTree for AccessibilityNodeInfo");
      return null;
    }
    ArrayList children = node.c;
    gg3 nextNode;
    if (children.isEmpty()) {
      // Walk up until some ancestor has a following sibling.
      while (true) {
        if (node == null) {
          nextNode = null;
          break;
        }
        gg3 parent = node.b;
        if (parent != null) {
          ArrayList siblings = parent.c;
          int indexOf = siblings.indexOf(node);
          // A node missing from its parent's list is logged and the climb continues from its
          // parent.
          if (indexOf < 0) {
            Logger4.e("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
            nextNode = null;
          } else {
            indexOf++;
            if (indexOf < siblings.size()) {
              nextNode = (gg3) siblings.get(indexOf);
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
        node = node.b;
      }
    } else {
      nextNode = (gg3) children.get(0);
    }
    if (nextNode != null) {
      return nextNode.a;
    }
    return null;
  }

  @Override
  public String toString() {
    switch (kind) {
      case 18:
        {
          // The text always starts with <dead, with the referent appended only while it is alive;
          // for example a live link followed by a dead one prints <dead: x>; <dead>.
          StringBuffer buffer = new StringBuffer("<dead");
          kn1 referent = getReferent();
          if (referent != null) {
            buffer.append(": ");
            buffer.append(referent.toString());
          }
          buffer.append('>');
          if ((dn1) this.secondary != null) {
            buffer.append("; ");
            buffer.append(((dn1) this.secondary).toString());
          }
          return buffer.toString();
        }
      case 23:
        {
          // Prints the nine entries of l when primary is set, then appends the primary object
          // itself.
          cr2 matrix = (cr2) this.primary;
          String text = "[ ";
          if (matrix != null) {
            for (int index = 0; index < 9; index++) {
              text = NodeBounds.j(text).append(((cr2) this.primary).l[index]).append(" ").toString();
            }
          }
          return hy1.o(text, "] ").append((cr2) this.primary).toString();
        }
      default:
        return super.toString();
    }
  }
}
