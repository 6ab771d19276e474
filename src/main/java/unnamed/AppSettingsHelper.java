/*
 * Bundles several unrelated roles in one class, chosen by the constructor and recorded in kind:
 * drawable tint lookup, Kotlin annotation and constant loading from compiled classes, sign-in
 * scope sets, HTTP request descriptions, profile persistence, a generation-counted future runner,
 * file-group and blob-sharing tasks, an event record builder and a remote configuration fetch. The
 * six Object slots hold different types per role, so a method must only run on an instance built
 * for its role. Profiles live in a main JSON file with a .bak fallback, a restore file resolved
 * before every load, and a mirror document written after each save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimindreader.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared implementation of several unrelated roles; the role in use is selected by kind.
public final class AppSettingsHelper implements AnnotationConstantLoader, ObjectFactory, ValueFactory, AsyncCall,
		InstanceProvider, RemoteFetch {
	/**
	 * Upper bound on profile display names in Unicode code points, not chars, so a surrogate pair
	 * counts once. Both makeUniqueProfileName and the first-run import in loadProfiles truncate to
	 * it before any " (n)" suffix is added, so a suffixed name can exceed it.
	 */
	private static final int MAX_PROFILE_NAME_CODE_POINTS = 54;
	/**
	 * Directory names for the mirror document under the device-protected files directory;
	 * saveProfiles writes Automatic_Profiles.json there and loadProfiles reads it back as a
	 * fallback.
	 */
	private static final String STORAGE_DIR = "AccessiMind";
	private static final String SETTINGS_LAYOUT_DIR = "SettingsLayouts";
	/**
	 * Preference key whose stored token restorePendingBackup compares with the token inside the
	 * restore file.
	 */
	private static final String RESTORE_TOKEN_PREF = "accessimind_settings_restore_token";

	/**
	 * Role selector set by the constructors; toString switches on 4, and call treats 8 specially
	 * and runs the blob-sharing copy for every other value.
	 */
	public int kind;
	/**
	 * The six slots are untyped: each constructor decides their contents and every method casts
	 * them back, so reading a slot under the wrong role fails with ClassCastException.
	 */
	public Object primary;
	public Object secondary;
	public Object tertiary;
	public Object quaternary;
	public Object quinary;
	public Object senary;

	/**
	 * Fills the slots with groups of drawable resource ids for resolveStateList, which tests
	 * membership of secondary, quinary and senary with contains.
	 */
	public AppSettingsHelper() {
		kind = 0;
		primary = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha,
				R.drawable.abc_ab_share_pack_mtrl_alpha};
		secondary = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
				R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
				R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
				R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
		tertiary = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha,
				R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
				R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
				R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl};
		quaternary = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
				R.drawable.abc_menu_hardkey_panel_mtrl_mult};
		quinary = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
		senary = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
				R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
	}

	/**
	 * Stores the slots exactly as given, for roles whose layout the caller sets up; call,
	 * createInstance and get read them in the order primary through senary.
	 */
	public AppSettingsHelper(Object primary, Object secondary, Object tertiary, Object quaternary, Object quinary,
			Object senary, int kind) {
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
		this.quaternary = quaternary;
		this.quinary = quinary;
		this.senary = senary;
	}

	/**
	 * Remote fetch role read by fetch: senary is the REST client, primary the instance token sent
	 * as appInstanceIdToken, secondary the request date copied into the FetchResponse, and
	 * tertiary the trace whose error recorder collects failures. fetch later overwrites quinary
	 * and quaternary with its results.
	 */
	public AppSettingsHelper(RemoteConfigRest rest, String token, Date requestDate, FetchTrace trace) {
		kind = 14;
		this.senary = rest;
		this.primary = token;
		this.secondary = requestDate;
		this.tertiary = trace;
	}

	public AppSettingsHelper(AsyncCall callable) {
		kind = 7;
		// The long packs two 32-bit halves: the high half is read as the generation, and the low
		// half is what enqueue increments.
		secondary = new AtomicLong(-9223372034707292160L);
		// tertiary holds the latest CancelableFuture handed out by newGenerationFuture; quaternary
		// holds the most recent run started by enqueue.
		tertiary = new AtomicReference<>(null);
		quaternary = new AtomicReference<>(null);
		InlineExecutor executor;
		quinary = new FutureExecutor(executor = InlineExecutor.INSTANCE);
		// senary is the runner's own result future; enqueue returns it unchanged once it is done.
		FutureBase future = new PendingFuture();
		senary = future;
		// The Task carries the caller's callable and the inline executor; newGenerationFuture
		// submits through it, and it is also registered as a listener on senary.
		Task task = new Task(22);
		task.callable = callable;
		task.executor = executor;
		this.primary = task;
		// The task is attached to senary only after its callable and executor are filled in.
		future.addListener(task, executor);
	}

	/**
	 * A null set becomes the empty set; otherwise primary is a read-only view of the caller's set,
	 * so later changes to that set still show through it.
	 */
	public AppSettingsHelper(Set set, String primaryName, String secondaryName) {
		kind = 3;
		Set scopes;
		if (set == null) {
			scopes = Collections.EMPTY_SET;
		} else {
			scopes = Collections.unmodifiableSet(set);
		}
		primary = scopes;
		// With the empty map the check below finds no value, and secondary ends up as a read-only
		// copy of the scopes that does not follow later changes to the caller's set.
		Map map = Collections.EMPTY_MAP;
		this.tertiary = primaryName;
		this.quaternary = secondaryName;
		quinary = SignInOptions.DEFAULT;
		HashSet all = new HashSet<>(scopes);
		Iterator iterator = map.values().iterator();
		if (iterator.hasNext()) {
			throw SharedHelpers.unexpectedValue(iterator);
		}
		secondary = Collections.unmodifiableSet(all);
	}

	/**
	 * Profile storage role: files live in device-protected storage, which can be read before the
	 * user unlocks the device. tertiary is the device-side source of names and settings, and
	 * quaternary is the schema that tells device keys from other keys.
	 */
	public AppSettingsHelper(Context context, Account2 source, PreferenceKeySchema schema) {
		kind = 5;
		senary = context.getApplicationContext();
		this.tertiary = source;
		this.quaternary = schema;
		quinary = context.getString(R.string.profiles_default_name);
		Context storageContext = context.createDeviceProtectedStorageContext();
		// Main profile JSON; readProfilesFile falls back to the same path with .bak appended.
		primary = new File(storageContext.getFilesDir(), "reader_sdk_profiles_v2.json");
		// Restore file written by writeRestoreBackup and consumed by restorePendingBackup.
		secondary = new File(storageContext.getFilesDir(), "reader_sdk_profile_restore.json");
	}

	/**
	 * Annotation loader role: primary finds compiled classes, secondary memoizes per-class
	 * annotation storage built by a StorageLoader over this helper, quinary deserializes
	 * annotation protos, and senary is the version passed to class lookups.
	 */
	public AppSettingsHelper(ModuleHandle module, Registry registry, CacheFactory cacheFactory, SoundHelper finder) {
		kind = 2;
		kind = 2;
		this.primary = finder;
		secondary = cacheFactory.createMemoized(new StorageLoader(0, this));
		this.tertiary = module;
		this.quaternary = registry;
		quinary = new AnnotationDeserializer(module, registry);
		senary = Version.DEFAULT;
	}

	/**
	 * Request description role; newBuilder and toString read url, method, headers, body and tags
	 * from these slots.
	 */
	public AppSettingsHelper(RequestUrl url, String method, HeaderList headers, RequestContent body, Map tags) {
		kind = 4;
		this.primary = url;
		this.secondary = method;
		this.tertiary = headers;
		this.quaternary = body;
		this.quinary = tags;
	}

	/**
	 * Leaves every slot null for the caller to fill, as build and putMetadata expect for the event
	 * record role.
	 */
	public AppSettingsHelper(int kind) {
		this.kind = kind;
	}

	/**
	 * Control characters become spaces and surrounding whitespace is trimmed; an empty result
	 * becomes "Profile", and the name is cut to the code-point limit before uniqueness is checked.
	 */
	public static String makeUniqueProfileName(Profile profile, String source) {
		String name = source.replaceAll("[\\p{Cntrl}]", " ").trim();
		if (name.isEmpty()) {
			name = "Profile";
		}
		if (name.codePointCount(0, name.length()) > MAX_PROFILE_NAME_CODE_POINTS) {
			name = name.substring(0, name.offsetByCodePoints(0, MAX_PROFILE_NAME_CODE_POINTS));
		}
		String candidate = name;
		int suffix = 2;
		// Each clash restarts the scan over all profiles with the next suffix, compared
		// case-insensitively, and the loop ends only after a full pass finds no match. Example:
		// base "Work" with existing "work" and "Work (2)" first becomes "Work (2)", clashes again,
		// and the method returns "Work (3)".
		outer:
		for (boolean changed = true; changed; ) {
			changed = false;
			for (NamedAttributes p : profile.profiles.values()) {
				if (p.value.equalsIgnoreCase(candidate)) {
					candidate = name + " (" + suffix + ")";
					suffix++;
					changed = true;
					continue outer;
				}
			}
			break;
		}
		return candidate;
	}

	/**
	 * Only a plain file or a missing path is replaced; a symbolic link or a directory at the
	 * target goes to Preconditions2.fail with profile_file_collision instead.
	 */
	public static void writeFileAtomically(File target, byte[] bytes) throws IOException {
		if (!Files.isSymbolicLink(target.toPath()) && (!target.exists() || target.isFile())) {
			// The temporary file sits in the target's own directory with a random suffix, so the
			// rename below stays within one file system, as an atomic move requires.
			File temporary = new File(target.getParentFile(),
					target.getName() + ".tmp-" + UUID.randomUUID());
			try {
				// createNewFile fails when the name already exists, so this never writes into a
				// temporary file it did not create.
				if (!temporary.createNewFile()) {
					throw new IOException("profile_temporary_collision");
				}
				try (FileOutputStream output = new FileOutputStream(temporary)) {
					output.write(bytes);
					// Syncing to the device before the rename means the target is only ever
					// replaced by fully written bytes.
					output.getFD().sync();
				}
				// ATOMIC_MOVE with REPLACE_EXISTING swaps the new content in one step, so readers
				// see either the old file or the new one, never a partial write.
				Files.move(temporary.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE,
						StandardCopyOption.REPLACE_EXISTING);
			} finally {
				// After a successful move the temporary name no longer exists; after any failure
				// the file is removed, or scheduled for removal at exit if delete fails.
				if (temporary.exists() && !temporary.delete()) {
					temporary.deleteOnExit();
				}
			}
			return;
		}
		Preconditions2.fail("profile_file_collision");
	}

	/**
	 * Linear scan that stops at the first match; an empty array returns false.
	 */
	public static boolean contains(int[] iArr, int i) {
		for (int i2 : iArr) {
			if (i2 == i) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ColorStateList entries are matched in order, so disabled wins over pressed and pressed over
	 * focused, and the empty set applies to states matching none of the earlier sets. Pressed and
	 * focused both use the control highlight combined with primaryColor through
	 * ColorMath.applyAlpha.
	 */
	public static ColorStateList createButtonTintList(Context context, int primaryColor) {
		int control = ThemeColors.resolveControlColor(context, R.attr.colorControlHighlight);
		return new ColorStateList(new int[][]{
				ThemeColors.STATE_DISABLED,
				ThemeColors.STATE_PRESSED,
				ThemeColors.STATE_FOCUSED,
				new int[0],
		}, new int[]{
				ThemeColors.resolveAttrColor(context, R.attr.colorButtonNormal),
				ColorMath.applyAlpha(control, primaryColor),
				ColorMath.applyAlpha(control, primaryColor),
				primaryColor,
		});
	}

	// Bit 4 of defaults keeps the first flag, bits 16 and 32 drop the delegate values.
	public static List getOrLoadItems(AppSettingsHelper helper, ResolveContext rk, LookupKey key, Boolean delegateFlag,
			boolean delegated, int defaults) {
		// Worked values: defaults 60 (0x3C) has bits 4, 16 and 32 set, so first is false,
		// delegateFlag becomes null and delegated false. Defaults 8 leaves bit 4 clear, so first
		// is true and both delegate arguments pass through unchanged. second is always false here.
		return helper.getItemsForKey(rk, key, (defaults & 4) == 0, false, (defaults & 0x10) != 0 ? null : delegateFlag,
				(defaults & 0x20) != 0 ? false : delegated);
	}

	public static LookupKey resolveLookupKey(Declaration weak, StringTable strings, VibrationHelper helper, int kind,
			boolean atLeast) {
		if (weak instanceof ClassDeclaration) {
			MemberSignature signature = DataReader.readConstructorSignature((ClassDeclaration) weak, strings, helper);
			if (signature != null) {
				return LookupKeys.fromSignature(signature);
			}
		} else if (weak instanceof FunctionDeclaration) {
			MemberSignature signature = DataReader.readMethodSignature((FunctionDeclaration) weak, strings, helper);
			if (signature != null) {
				return LookupKeys.fromSignature(signature);
			}
		} else if (weak instanceof PropertyDeclaration) {
			ExtendableMessage message = (ExtendableMessage) weak;
			ExtensionDescriptor descriptor = JvmExtensions.PROPERTY_SIGNATURE;
			PropertySignature signature = (PropertySignature) Extensions.get(message, descriptor);
			if (signature != null) {
				int index = KindIndex.indexOf(kind);
				if (index == 1) {
					return ValueLoader.readFieldKey((PropertyDeclaration) weak, strings, helper, true, true, atLeast);
				}
				if (index != 2) {
					if (index == 3) {
						// Bit 8 of presenceBits must be set for a setter signature to be read;
						// without it the setter case returns null.
						if ((signature.presenceBits & 8) == 8) {
							MethodSignature setter = signature.setter;
							String name = strings.getString(setter.name);
							String desc = strings.getString(setter.descriptor);
							return new LookupKey(name.concat(desc));
						}
						return null;
					}
				} else if (signature.hasGetter()) {
					MethodSignature getter = signature.getter;
					String name = strings.getString(getter.name);
					String desc = strings.getString(getter.descriptor);
					return new LookupKey(name.concat(desc));
				}
			}
		}
		return null;
	}

	/**
	 * Builds a three-layer star drawable whose layer ids match a progress bar's background,
	 * secondary progress and progress, all sized to the given dimension resource.
	 */
	public static LayerDrawable createRatingDrawable(DrawableRegistry drawableCache,
			Context context, int sizeResId) {
		int size = context.getResources().getDimensionPixelSize(sizeResId);
		Drawable empty = drawableCache.getDrawable(context, R.drawable.abc_star_black_48dp);
		Drawable half = drawableCache.getDrawable(context, R.drawable.abc_star_half_black_48dp);
		BitmapDrawable background;
		BitmapDrawable progress;
		// A bitmap star already at the target size is reused; otherwise the drawable is rasterized
		// into a new ARGB bitmap so every layer has the same size.
		if (empty instanceof BitmapDrawable
				&& empty.getIntrinsicWidth() == size && empty.getIntrinsicHeight() == size) {
			background = (BitmapDrawable) empty;
			// The progress layer gets its own BitmapDrawable so that the tiling set below does not
			// change the background layer.
			progress = new BitmapDrawable(background.getBitmap());
		} else {
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			empty.setBounds(0, 0, size, size);
			empty.draw(canvas);
			background = new BitmapDrawable(bitmap);
			progress = new BitmapDrawable(bitmap);
		}
		// Horizontal repeat tiles the star across the layer's width instead of stretching a single
		// star.
		progress.setTileModeX(Shader.TileMode.REPEAT);

		BitmapDrawable secondary;
		if (half instanceof BitmapDrawable
				&& half.getIntrinsicWidth() == size && half.getIntrinsicHeight() == size) {
			secondary = (BitmapDrawable) half;
		} else {
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			half.setBounds(0, 0, size, size);
			half.draw(canvas);
			secondary = new BitmapDrawable(bitmap);
		}

		LayerDrawable stars = new LayerDrawable(new Drawable[]{background, secondary, progress});
		stars.setId(0, android.R.id.background);
		stars.setId(1, android.R.id.secondaryProgress);
		stars.setId(2, android.R.id.progress);
		return stars;
	}

	/**
	 * Reads the whole file into memory and decodes it as UTF-8. The size check runs before each
	 * append, so a file of exactly maxBytes is accepted and one byte more throws
	 * IOException("profile_size"); with 4,194,304 as the cap, a read that would bring the total to
	 * 4,194,305 stops there.
	 */
	public static String readFileLimited(int maxBytes, File file) throws IOException {
		try (InputStream input = new FileInputStream(file);
				ByteArrayOutputStream output = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				if (output.size() + len > maxBytes) {
					throw new IOException("profile_size");
				}
				output.write(buffer, 0, len);
			}
			return output.toString(StandardCharsets.UTF_8.name());
		}
	}

	/**
	 * mutate() comes first so the filter applies to this drawable instance rather than to state it
	 * shares with other drawables from the same resource; a null mode falls back to
	 * ColorFilters.DEFAULT_MODE.
	 */
	public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
		drawable.mutate().setColorFilter(ColorFilters.create(color, mode == null ? ColorFilters.DEFAULT_MODE : mode));
	}

	// Starts a new generation; the previous run, if any, is chained before it.
	public FutureBase enqueue() {
		// Once the runner's own future has completed it is returned as is and nothing new is
		// started.
		FutureBase result = (PendingFuture) this.senary;
		if (!result.isDone()) {
			AtomicLong counter;
			long current;
			int generation;
			// Compare-and-set loop that increments only the low 32 bits, wrapping within them, and
			// keeps the high-half generation. Example: generation 3 with low count 7 becomes
			// generation 3 with count 8; a low count of 0xFFFFFFFF wraps to 0 without touching the
			// generation.
			do {
				counter = (AtomicLong) this.secondary;
				current = counter.get();
				generation = (int) (current >>> 32);
			} while (!counter.compareAndSet(current, (int) current + 1 & 0xffffffffL | (long) generation << 32));
			AtomicReference running = (AtomicReference) this.quaternary;
			FutureBase future = new PendingFuture();
			// getAndSet publishes the new run before its source is attached, so a concurrent
			// enqueue chains onto this run rather than onto the older one.
			FutureHandle previous = (FutureHandle) running.getAndSet(future);
			InlineExecutor executor = InlineExecutor.INSTANCE;
			FutureSource source;
			// With no earlier run the IndexedCallable is submitted directly; otherwise a
			// RetryCallable for this generation is attached to the previous run through
			// catchingAsync on the quinary executor, bound to the current trace span.
			if (previous == null) {
				source = FutureOps.submitAsync(Tracing.propagate(new IndexedCallable(generation, 16, this)), executor);
			} else {
				RetryCallable retry = new RetryCallable(this, generation);
				TraceSpan span = TraceContext.current();
				source = FutureOps.catchingAsync(previous, Throwable.class, new BoundFunction(span, 3, retry),
						(FutureExecutor) quinary);
			}
			future.setFuture(source);
			// The caller gets a GenerationFuture for the generation read above, and an AsyncTask2
			// tying the run future to that result is registered as a listener on the run future.
			result = new GenerationFuture(this, generation);
			future.addListener(new AsyncTask2(this, future, result, 9), executor);
		}
		return result;
	}

	/**
	 * Hands out a CancelableFuture for a generation, or a cancelled future when a newer generation
	 * is already known, either from the counter's high half or from the future already stored in
	 * tertiary. The shared CANCELLED instance is used when present.
	 */
	public FutureBase newGenerationFuture(int generation) {
		AtomicLong counter = (AtomicLong) this.secondary;
		// A newer generation has already been started.
		if ((int) (counter.get() >>> 32) > generation) {
			CancelledFuture cancelled = CancelledFuture.CANCELLED;
			if (cancelled != null) {
				return cancelled;
			}
			return new CancelledFuture();
		}
		// The outer loop re-reads the slot whenever another thread replaced it between the read
		// and the compare-and-set.
		FutureBase future = new CancelableFuture(generation);
		while (true) {
			AtomicReference current = (AtomicReference) this.tertiary;
			CancelableFuture existing = (CancelableFuture) current.get();
			if (existing != null && existing.generation > generation) {
				CancelledFuture cancelled = CancelledFuture.CANCELLED;
				if (cancelled != null) {
					return cancelled;
				}
				return new CancelledFuture();
			}
			do {
				// After installing, the counter is checked again: a newer generation that appeared
				// meanwhile cancels this future and clears the slot only while it still holds this
				// future, and the cancelled future is returned.
				if (current.compareAndSet(existing, future)) {
					if ((int) (counter.get() >>> 32) > generation) {
						future.cancel(true);
						do {
							if (current.compareAndSet(future, null)) {
								return future;
							}
						} while (current.get() == future || current.get() == future);
						return future;
					}
					// The task's callable is submitted on its executor; if either is missing, the
					// result follows the runner's own senary future instead.
					Task task = (Task) this.primary;
					AsyncCall callable = (AsyncCall) task.callable;
					InlineExecutor executor = (InlineExecutor) task.executor;
					if (callable != null && executor != null) {
						future.setFuture(FutureOps.submitAsync(Tracing.propagate(callable), executor));
						return future;
					}
					future.setFuture((PendingFuture) senary);
					return future;
				}
			} while (current.get() == existing || current.get() == existing);
		}
	}

	@Override
	public List loadClassAnnotations(ClassContainer container) {
		int flags = container.classProto.flags;
		if (!FlagTables.KIND_FLAGS.read(flags)) {
			return EmptyList.INSTANCE;
		}
		SourceElement source = (SourceElement) container.source;
		KotlinJvmSource jvmSource;
		if (source instanceof KotlinJvmSource) {
			jvmSource = (KotlinJvmSource) source;
		} else {
			jvmSource = null;
		}
		ClassKey binaryClass;
		if (jvmSource != null) {
			binaryClass = jvmSource.binaryClass;
		} else {
			binaryClass = null;
		}
		if (binaryClass != null) {
			ArrayList list = new ArrayList<>(1);
			Class type = binaryClass.type;
			Annotation[] declaredAnnotations = type.getDeclaredAnnotations();
			for (Annotation annotation : declaredAnnotations) {
				Class annotationType = TypeMapper.classIdOf(TypeMapper.annotationClass(annotation));
				ListHolder visitor = createRecordIfAllowed(ClassResolver.resolveClassId(annotationType),
						new AnnotationHolder(annotation), list);
				if (visitor != null) {
					AnnotationVisitors.visitArguments(visitor, annotation, annotationType);
				}
			}
			return list;
		}
		AppLog.fail(container.classId.asFqName(), "Class for loading annotations is not found: ");
		return null;
	}

	@Override
	public List getItemsForKind(ResolveContext rk, Declaration weak, int kind) {
		final int nullabilityAnnotation;
		if (weak instanceof ClassDeclaration) {
			nullabilityAnnotation = ((ClassDeclaration) weak).flags;
		} else if (weak instanceof FunctionDeclaration) {
			nullabilityAnnotation = ((FunctionDeclaration) weak).flags;
		} else if (weak instanceof PropertyDeclaration) {
			PropertyDeclaration property = (PropertyDeclaration) weak;
			int index = KindIndex.indexOf(kind);
			nullabilityAnnotation = index != 2
					? index != 3 ? property.flags
							: (property.presence & 0x200) == 512 ? property.setterFlags : property.flags
					: (property.presence & 0x100) == 256 ? property.getterFlags : property.flags;
		} else {
			nullabilityAnnotation = 0;
		}
		if (FlagTables.KIND_FLAGS.read(nullabilityAnnotation)) {
			// Kind 2 goes through the property accessor path; every other kind goes through
			// resolveLookupKey and getOrLoadItems with defaults 60, so first is false and no
			// delegate information is passed.
			if (kind == 2) {
				return getItemsForAccessorKind(rk, (PropertyDeclaration) weak, AccessorKind.PROPERTY);
			}
			LookupKey lookupKey = resolveLookupKey(weak, (StringTable) rk.strings, (VibrationHelper) rk.helper, kind,
					false);
			if (lookupKey != null) {
				return getOrLoadItems(this, rk, lookupKey, null, false, 60);
			}
		}
		return EmptyList.INSTANCE;
	}

	@Override
	public List getItemsAfterParameters(ResolveContext rk, Declaration weak, int kind) {
		return getItemsForIndex(rk, weak, kind, weak instanceof FunctionDeclaration
				? ((FunctionDeclaration) weak).parameters.size()
				: weak instanceof PropertyDeclaration ? ((PropertyDeclaration) weak).parameters.size() : 0);
	}

	@Override
	public ArrayList decodeTypeAnnotations(TypeProto proto, StringTable strings) {
		Iterable annotations = proto.annotations;
		ArrayList list = new ArrayList<>(IterableSizes.sizeOf(annotations));
		for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
			list.add(((AnnotationDeserializer) quinary).deserialize(annotation, strings));
		}
		return list;
	}

	@Override
	public Object loadPrimaryConstant(ResolveContext rk, PropertyDeclaration property, KotlinType type) {
		return getValueOfKind(rk, property, 2, type, ValueSelectors.PRIMARY);
	}

	/**
	 * Writes into the senary map of the event record role; when the map was never set,
	 * ErrorReporter.report is called and nothing is stored.
	 */
	public void putMetadata(String key, String value) {
		HashMap metadata = (HashMap) this.senary;
		if (metadata != null) {
			metadata.put(key, value);
			return;
		}
		ErrorReporter.report("Property \"autoMetadata\" has not been set");
	}

	@Override
	public List getBackingFieldItems(ResolveContext rk, PropertyDeclaration property) {
		int flags = property.flags;
		return !FlagTables.KIND_FLAGS.read(flags).booleanValue() ? EmptyList.INSTANCE
				: getItemsForAccessorKind(rk, property, AccessorKind.BACKING_FIELD);
	}

	@Override
	public Object createInstance() {
		((Initializer) primary).initialize();
		ModelCache cache = (ModelCache) ((LazyProvider) secondary).obtain();
		ModelLoader loader = (ModelLoader) ((LazyProvider) tertiary).obtain();
		TaskQueue queue = (TaskQueue) ((LazyProvider) quaternary).obtain();
		Executor executor = (Executor) ((LazyProvider) quinary).obtain();
		SchedulerConfig config = (SchedulerConfig) ((LazyProvider) senary).obtain();
		return new ExecutorBinding(queue, executor);
	}

	@Override
	public List getDelegateFieldItems(ResolveContext rk, PropertyDeclaration property) {
		int flags = property.flags;
		return !FlagTables.KIND_FLAGS.read(flags).booleanValue() ? EmptyList.INSTANCE
				: getItemsForAccessorKind(rk, property, AccessorKind.DELEGATE_FIELD);
	}

	@Override
	public Object loadSecondaryConstant(ResolveContext rk, PropertyDeclaration property, KotlinType type) {
		return getValueOfKind(rk, property, 3, type, ValueSelectors.SECONDARY);
	}

	/**
	 * Collects the name of every missing required slot before failing, so one report lists them
	 * all, for example "Missing required properties: eventMillis uptimeMillis". secondary, the
	 * Integer, is not checked and may be null; on failure null is returned after the report.
	 */
	public EventRecord build() {
		String missing;
		if ((String) primary == null) {
			missing = " transportName";
		} else {
			missing = "";
		}
		if ((EncodedPayload) tertiary == null) {
			missing = missing.concat(" encodedPayload");
		}
		if ((Long) quaternary == null) {
			missing = missing.concat(" eventMillis");
		}
		if ((Long) quinary == null) {
			missing = missing.concat(" uptimeMillis");
		}
		if ((HashMap) senary == null) {
			missing = missing.concat(" autoMetadata");
		}
		if (missing.isEmpty()) {
			return new EventRecord((String) primary, (Integer) secondary, (EncodedPayload) tertiary, (Long) quaternary,
					(Long) quinary, (HashMap) senary);
		}
		ErrorReporter.report("Missing required properties:".concat(missing));
		return null;
	}

	/**
	 * Finds the compiled class with KotlinClassLocator using the given flags; if that fails and
	 * the context is a class container with a KotlinJvmSource, that source's binary class is used.
	 * The memoized per-class storage is then asked for the annotations under lookupKey; no class
	 * or no entry yields the shared empty list.
	 */
	public List getItemsForKey(ResolveContext rk, LookupKey lookupKey, boolean first, boolean second,
			Boolean delegateFlag, boolean delegated) {
		ClassKey key = KotlinClassLocator.findClass(rk, first, second, delegateFlag, delegated, (SoundHelper) primary,
				(Version) senary);
		if (key == null) {
			if (rk instanceof ClassContainer) {
				SourceElement source = (SourceElement) ((ClassContainer) rk).source;
				KotlinJvmSource jvmSource;
				if (source instanceof KotlinJvmSource) {
					jvmSource = (KotlinJvmSource) source;
				} else {
					jvmSource = null;
				}
				if (jvmSource != null) {
					key = jvmSource.binaryClass;
				} else {
					key = null;
				}
			} else {
				key = null;
			}
		}
		List list;
		if (key != null) {
			list = (List) ((AnnotationStorage) ((MemoizedLookup) secondary).invoke(key)).memberAnnotations
					.get(lookupKey);
			if (list != null) {
				return list;
			}
		}
		list = EmptyList.INSTANCE;
		return list;
	}

	@Override
	public Object get() {
		Context context = (Context) ((ValueProvider) primary).get();
		ClientConfig config = (ClientConfig) ((ValueProvider) secondary).get();
		Scheduler scheduler = (Scheduler) ((ValueProvider) tertiary).get();
		ServiceHandle service = (ServiceHandle) ((ServiceHandle) quaternary).get();
		Executor executor = (Executor) ((ValueProvider) quinary).get();
		Scheduler scheduler2 = (Scheduler) ((ValueProvider) senary).get();
		Counter counter = new Counter(17);
		return new ListHolder(context, config, scheduler, service, executor, scheduler2, counter);
	}

	@Override
	public List getItemsWithLimit(ResolveContext rk, Declaration weak, int kind, int index, RangeOptions bVar) {
		int limit = bVar != null ? bVar.limit : 0;
		return !FlagTables.KIND_FLAGS.read(limit).booleanValue() ? EmptyList.INSTANCE
				: getItemsForIndex(rk, weak, kind, index);
	}

	// Resolves the tint color-state list for a drawable resource.
	public ColorStateList resolveStateList(Context context, int drawableResId) {
		// Explicit ids are tested before the shared groups, so an id listed in both is resolved by
		// its explicit branch; an id matching nothing returns null.
		if (drawableResId == R.drawable.abc_edit_text_material) {
			return ContextColors.getColorStateList(context, R.color.abc_tint_edittext);
		} else if (drawableResId == R.drawable.abc_switch_track_mtrl_alpha) {
			return ContextColors.getColorStateList(context, R.color.abc_tint_switch_track);
		} else if (drawableResId == R.drawable.abc_switch_thumb_material) {
			// Switch thumb: when the theme gives a stateful list, its disabled and default colors
			// are kept; otherwise the disabled color is the plain attribute color. The checked
			// state always uses colorControlActivated.
			int[][] states = new int[3][];
			int[] colors = new int[3];
			ColorStateList themeList = ThemeColors.resolveStateListAttr(context, R.attr.colorSwitchThumbNormal);
			if (themeList == null || !themeList.isStateful()) {
				states[0] = ThemeColors.STATE_DISABLED;
				colors[0] = ThemeColors.resolveAttrColor(context, R.attr.colorSwitchThumbNormal);
				states[1] = ThemeColors.STATE_CHECKED;
				colors[1] = ThemeColors.resolveControlColor(context, R.attr.colorControlActivated);
				states[2] = new int[0];
				colors[2] = ThemeColors.resolveControlColor(context, R.attr.colorSwitchThumbNormal);
			} else {
				states[0] = ThemeColors.STATE_DISABLED;
				colors[0] = themeList.getColorForState(states[0], 0);
				states[1] = ThemeColors.STATE_CHECKED;
				colors[1] = ThemeColors.resolveControlColor(context, R.attr.colorControlActivated);
				states[2] = new int[0];
				colors[2] = themeList.getDefaultColor();
			}
			return new ColorStateList(states, colors);
		} else if (drawableResId == R.drawable.abc_btn_default_mtrl_shape) {
			// The three button variants differ only in the color handed to createButtonTintList:
			// colorButtonNormal, 0, or colorAccent.
			return createButtonTintList(context, ThemeColors.resolveControlColor(context, R.attr.colorButtonNormal));
		} else if (drawableResId == R.drawable.abc_btn_borderless_material) {
			return createButtonTintList(context, 0);
		} else if (drawableResId == R.drawable.abc_btn_colored_material) {
			return createButtonTintList(context, ThemeColors.resolveControlColor(context, R.attr.colorAccent));
		} else if (drawableResId == R.drawable.abc_spinner_mtrl_am_alpha || drawableResId == R.drawable.abc_spinner_textfield_background_material) {
			return ContextColors.getColorStateList(context, R.color.abc_tint_spinner);
		} else if (contains((int[]) this.secondary, drawableResId)) {
			return ThemeColors.resolveStateListAttr(context, R.attr.colorControlNormal);
		} else if (contains((int[]) this.quinary, drawableResId)) {
			return ContextColors.getColorStateList(context, R.color.abc_tint_default);
		} else if (contains((int[]) this.senary, drawableResId)) {
			return ContextColors.getColorStateList(context, R.color.abc_tint_btn_checkable);
		} else if (drawableResId == R.drawable.abc_seekbar_thumb_material) {
			return ContextColors.getColorStateList(context, R.color.abc_tint_seek_thumb);
		}
		return null;
	}

	/**
	 * Only elements that have an owner and whose class id string is "Container" are checked; the
	 * cached class must then carry an annotation resolving to CONTAINER_CLASS_ID. A failure at any
	 * step returns false.
	 */
	public boolean isContainerType(Element collection) {
		if (collection.owner() != null
				&& NullChecks.equalsNonNull(collection.classId().asString(), "Container")) {
			ClassKey id = TypeResolver.findCachedType((SoundHelper) this.primary, collection, (Version) this.senary);
			if (id != null) {
				Class type = id.type;
				Annotation[] declaredAnnotations = type.getDeclaredAnnotations();
				boolean containsContainer = false;
				for (Annotation annotation : declaredAnnotations) {
					if (ClassResolver.resolveClassId(TypeMapper.classIdOf(TypeMapper.annotationClass(annotation)))
							.equals(ContainerConstants.CONTAINER_CLASS_ID)) {
						containsContainer = true;
					}
				}
				if (containsContainer) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads profiles and reconciles them with the device's current names and settings. A pending
	 * restore is applied first, so everything after sees rolled-back content. Stored profiles come
	 * from the main or .bak file, falling back to the mirror document; with no storage at all,
	 * profiles are built from the device list and returned without reconciliation.
	 */
	public Profile loadProfiles() throws IOException, JSONException {
		String defaultName = (String) this.quinary;
		PreferenceKeySchema schema = (PreferenceKeySchema) this.quaternary;
		Account2 device = (Account2) this.tertiary;
		restorePendingBackup();
		// Mirror document written by saveProfiles, read here only when the main files cannot be
		// read or parsed.
		File oldBackup = new File(((Context) senary)
				.createDeviceProtectedStorageContext().getFilesDir(),
				STORAGE_DIR + "/" + SETTINGS_LAYOUT_DIR
						+ "/Automatic_Profiles.json");
		Profile profiles;
		if (((File) this.primary).exists()
				|| new File(this.primary + ".bak").exists()
				|| oldBackup.exists()) {
			try {
				profiles = Profile.parse(readProfilesFile());
			} catch (IOException | JSONException failure) {
				JSONObject doc = new JSONObject(
						readFileLimited(4194304, oldBackup));
				if (!"settings_layout".equals(doc.optString("kind"))
						|| doc.optInt("schemaVersion") != 1) {
					AppLog.logWarning(
							"Unsupported automatic profile recovery document",
							failure);
					return null;
				}
				profiles = Profile.parse(doc
						.getJSONObject("profiles")
						.toString());
			}
		} else {
			profiles = new Profile();
			// First run: each device name is cleaned and truncated as in makeUniqueProfileName,
			// with empty names taking the localized default, then made unique by lower-casing with
			// Locale.ROOT. Example: device names "Home" and "home" become "Home" and "home (2)".
			Set<String> taken = new HashSet<>();
			for (String name : device.names()) {
				String display = name.isEmpty() ? defaultName
						: name.replaceAll("[\\p{Cntrl}]", " ").trim();
				if (display.isEmpty()) {
					display = defaultName;
				}
				if (display.codePointCount(0, display.length())
						> MAX_PROFILE_NAME_CODE_POINTS) {
					display = display.substring(0, display.offsetByCodePoints(
							0, MAX_PROFILE_NAME_CODE_POINTS));
				}
				String unique = display;
				for (int suffix = 2; !taken.add(
						unique.toLowerCase(Locale.ROOT)); suffix++) {
					unique = display + " (" + suffix + ")";
				}
				// The key derives from the raw device name, and sourceNames keeps that raw name,
				// so later loads match profiles to devices even when the display name differs.
				String key = Account2.keyOf(name);
				profiles.profiles.put(key, new NamedAttributes(
						key, unique, device.settingsFor(name)));
				profiles.sourceNames.put(key, name);
			}
			profiles.defaultKey = Account2.keyOf(
					device.defaultName());
			return profiles;
		}

		LinkedHashSet<String> order = profiles.order;
		LinkedHashMap<String, NamedAttributes> items = profiles.profiles;
		LinkedHashMap<String, String> sources = profiles.sourceNames;
		// The key for the empty name is taken out of order before reconciliation.
		order.remove(Account2.keyOf(""));
		List<String> devices = device.names();
		Set<String> live = new HashSet<>(devices);
		Set<String> removed = new HashSet<>();
		// Profiles whose recorded source name is missing or no longer among the device names are
		// dropped from every map; iterating over a copy of the keys allows removing from items
		// during the loop.
		for (String key : new ArrayList<>(items.keySet())) {
			if (sources.containsKey(key) && live.contains(sources.get(key))) {
				continue;
			}
			items.remove(key);
			sources.remove(key);
			order.remove(key);
			removed.add(key);
		}
		// Presets that point at a dropped key are removed so that none refers to a missing
		// profile.
		profiles.presets.values().removeIf(
				value -> removed.contains(value));
		// Each device name is matched to a profile through the recorded source names, a linear
		// search that takes the first match.
		for (String name : devices) {
			String key = null;
			for (Map.Entry<String, String> entry
					: sources.entrySet()) {
				if (name.equals(entry.getValue())) {
					key = entry.getKey();
					break;
				}
			}
			LinkedHashMap<String, Object> settings = device
					.settingsFor(name);
			// A device name with no profile gets a new one, keyed from the raw name and named
			// uniquely against the profiles already present, including ones added earlier in this
			// loop.
			if (key == null) {
				String profileKey = Account2.keyOf(name);
				String display = makeUniqueProfileName(
						profiles, name.isEmpty() ? defaultName : name);
				items.put(profileKey, new NamedAttributes(
						profileKey, display, settings));
				sources.put(profileKey, name);
				continue;
			}
			LinkedHashMap<String, Object> persisted = profiles
					.profileFor(key).extras;
			// Profiles listed in order keep their stored settings; only the two cleared markers
			// are carried over from the device. Example: device settings with the rate cleared
			// marker set to true put that marker into the profile and delete its stored rate
			// value.
			if (order.contains(key)) {
				for (String legacy : new String[] {
						"accessimind.profile.android_rate.cleared.v1",
						"accessimind.profile.android_pitch.cleared.v1"}) {
					if (Boolean.TRUE.equals(settings.get(legacy))) {
						persisted.put(legacy, Boolean.TRUE);
						persisted.remove(legacy.equals(
								"accessimind.profile.android_rate.cleared.v1")
								? "accessimind.profile.android_rate.v1"
								: "accessimind.profile.android_pitch.v1");
					}
				}
				continue;
			}
			// Otherwise the device-key settings are replaced wholesale by the device's current
			// ones, which also drops device keys the device no longer reports.
			persisted.keySet().removeIf(
					schema::isDeviceKey);
			for (Map.Entry<String, Object> entry
					: settings.entrySet()) {
				if (schema.isDeviceKey(entry.getKey())) {
					persisted.put(entry.getKey(), entry.getValue());
				}
			}
			// For the device's default name the non-device settings are replaced as well, so that
			// profile matches the device's settings entirely.
			if (name.equals(device.defaultName())) {
				persisted.keySet().removeIf(item ->
						!schema.isDeviceKey(item));
				for (Map.Entry<String, Object> entry
						: settings.entrySet()) {
					if (!schema.isDeviceKey(entry.getKey())) {
						persisted.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		// A default key that no longer exists is pointed at the profile whose source is the
		// device's default name; if none matches, it is left unchanged.
		if (!items.containsKey(profiles.defaultKey)) {
			for (Map.Entry<String, String> entry
					: sources.entrySet()) {
				if (entry.getValue().equals(
						device.defaultName())) {
					profiles.defaultKey = entry.getKey();
					break;
				}
			}
		}
		return profiles;
	}

	@Override
	public List getEnumEntryItems(ResolveContext rk, EnumEntryProto entry) {
		String name = ((StringTable) rk.strings).getString(entry.name);
		String className = ClassNames.internalName(((ClassContainer) rk).classId.asClassName());
		return getOrLoadItems(this, rk, new LookupKey(name + "#" + className), null, false, 60);
	}

	/**
	 * Resolves or creates the class descriptor for the annotation's class in the tertiary module
	 * using the quaternary registry, then wraps it with the element, target list and source in a
	 * ListHolder.
	 */
	public ListHolder createRecord(Element element, SourceElement source, List bufferCodeItems) {
		ClassDescriptor symbol = ModuleClasses.findOrCreate((ModuleHandle) tertiary, element, (Registry) quaternary);
		return new ListHolder(this, symbol, element, bufferCodeItems, source);
	}

	/**
	 * Annotation classes in ContainerTypes.EXCLUDED yield null, which loadClassAnnotations takes
	 * as a reason to skip visiting the arguments.
	 */
	public ListHolder createRecordIfAllowed(Element element, AnnotationHolder owner, List bufferCodeItems) {
		if (ContainerTypes.EXCLUDED.contains(element)) {
			return null;
		}
		return createRecord(element, owner, bufferCodeItems);
	}

	/**
	 * Finds the class as getItemsForKey does, but with the property's own delegate flags. atLeast
	 * is whether the class metadata version reaches MetadataVersions.REFERENCE, and it is passed
	 * on to resolveLookupKey. The selector extracts a value from the memoized storage for the key;
	 * a missing class, key or value returns null.
	 */
	public Object getValueOfKind(ResolveContext rk, PropertyDeclaration property, int kind, KotlinType type,
			LookupFunction selector) {
		ClassKey key = KotlinClassLocator.findClass(rk, true, true, FlagTables.DELEGATE_FLAGS.read(property.flags),
				DataReader.isDelegated(property), (SoundHelper) primary, (Version) senary);
		if (key == null) {
			if (rk instanceof ClassContainer) {
				SourceElement source = (SourceElement) ((ClassContainer) rk).source;
				KotlinJvmSource jvmSource;
				if (source instanceof KotlinJvmSource) {
					jvmSource = (KotlinJvmSource) source;
				} else {
					jvmSource = null;
				}
				if (jvmSource != null) {
					key = jvmSource.binaryClass;
				} else {
					key = null;
				}
			} else {
				key = null;
			}
		}
		if (key != null) {
			BinaryVersion version = (Version) key.header.metadataVersion;
			BinaryVersion reference = MetadataVersions.REFERENCE;
			boolean atLeast = version.isAtLeast(reference.major, reference.minor, reference.patch);
			LookupKey lookupKey = resolveLookupKey(property, (StringTable) rk.strings, (VibrationHelper) rk.helper,
					kind, atLeast);
			if (lookupKey != null) {
				Object value = selector.apply(((MemoizedLookup) secondary).invoke(key), lookupKey);
				if (value != null) {
					// Unsigned types are stored as their signed counterparts.
					if (UnsignedTypes.isUnsigned(type)) {
						// Each boxed byte, short, int or long is rewrapped as an UnsignedConstant
						// of the same width; other value types are returned unchanged.
						if (value instanceof ByteValue) {
							return new UnsignedConstant(((Number) ((ByteValue) value).value).byteValue());
						}
						if (value instanceof ShortValue) {
							return new UnsignedConstant(((Number) ((ShortValue) value).value).shortValue());
						}
						if (value instanceof IntValue) {
							return new UnsignedConstant(((Number) ((IntValue) value).value).intValue());
						}
						if (value instanceof LongValue) {
							return new UnsignedConstant(((Number) ((LongValue) value).value).longValue());
						}
					}
					return value;
				}
			}
		}
		return null;
	}

	public List getItemsForIndex(ResolveContext rk, Declaration weak, int kind, int index) {
		LookupKey lookupKey = resolveLookupKey(weak, (StringTable) rk.strings, (VibrationHelper) rk.helper, kind,
				false);
		if (lookupKey == null) {
			return EmptyList.INSTANCE;
		}
		return getOrLoadItems(this, rk, new LookupKey(lookupKey.value + "@" + index), null, false, 60);
	}

	/**
	 * Reads the property's delegate flags once, then takes one of two paths: PROPERTY reads an
	 * indexed key with 40 and loads with defaults 8, passing the delegate data on, while backing
	 * and delegate fields read with 48 and call getItemsForKey directly with both flags true.
	 */
	public List getItemsForAccessorKind(ResolveContext rk, PropertyDeclaration property, AccessorKind accessorKind) {
		VibrationHelper helper = (VibrationHelper) rk.helper;
		Boolean delegateFlag = FlagTables.DELEGATE_FLAGS.read(property.flags);
		boolean delegated = DataReader.isDelegated(property);
		StringTable strings = (StringTable) rk.strings;
		if (accessorKind == AccessorKind.PROPERTY) {
			LookupKey lookupKey = ValueLoader.readIndexedKey(property, strings, helper, 40);
			if (lookupKey != null) {
				return getOrLoadItems(this, rk, lookupKey, delegateFlag, delegated, 8);
			}
		} else {
			// The suffix test must agree with the requested kind: a "$delegate" key serves only
			// DELEGATE_FIELD and any other key only BACKING_FIELD, and a mismatch falls through to
			// the empty list.
			LookupKey lookupKey = ValueLoader.readIndexedKey(property, strings, helper, 48);
			// A "$delegate" suffix marks the delegate field.
			if (lookupKey != null && StringHelper.endsWith(lookupKey.value, "$delegate")
					== (accessorKind == AccessorKind.DELEGATE_FIELD)) {
				return getItemsForKey(rk, lookupKey, true, true, delegateFlag, delegated);
			}
		}
		return EmptyList.INSTANCE;
	}

	/**
	 * Tags are copied into a fresh LinkedHashMap and the headers get their own builder, so edits
	 * to the builder never change this request; url, method and body are shared references.
	 */
	public RequestBuilder newBuilder() {
		RequestBuilder builder = new RequestBuilder(false);
		builder.tags = new LinkedHashMap<>();
		builder.url = (RequestUrl) primary;
		builder.method = (String) secondary;
		builder.body = (RequestContent) quaternary;
		Map tags = (Map) this.quinary;
		builder.tags = tags.isEmpty() ? new LinkedHashMap<>() : new LinkedHashMap<>(tags);
		builder.headers = ((HeaderList) tertiary).newBuilder();
		return builder;
	}

	@Override
	public String toString() {
		// Only the request role has its own format; every other kind uses Object.toString.
		switch (this.kind) {
			case 4: {
				Map tags = (Map) this.quinary;
				// Output looks like Request{method=GET, url=..., headers=[Accept:a, X:b],
				// tags={...}}; the headers part is left out when there are none, and tags when the
				// map is empty.
				StringBuilder builder = new StringBuilder("Request{method=");
				builder.append((String) secondary);
				builder.append(", url=");
				builder.append((RequestUrl) this.primary);
				HeaderList headers = (HeaderList) this.tertiary;
				if (headers.size() != 0) {
					builder.append(", headers=[");
					Iterator iterator = headers.iterator();
					int index = 0;
					while (true) {
						PairIterator pairs = (PairIterator) iterator;
						if (pairs.hasNext()) {
							Object item = pairs.next();
							int next = index + 1;
							// A negative index means the counter wrapped, which is reported as an
							// index overflow.
							if (index < 0) {
								CollectionErrors.throwIndexOverflow();
								throw null;
							}
							NamedPair header = (NamedPair) item;
							String name = (String) header.first;
							String value = (String) header.second;
							// A separator goes before every header except the first.
							if (index > 0) {
								builder.append(", ");
							}
							builder.append(name);
							builder.append(':');
							builder.append(value);
							index = next;
							continue;
						}
						builder.append(']');
						break;
					}
				}
				if (!tags.isEmpty()) {
					builder.append(", tags=");
					builder.append(tags);
				}
				return builder.append('}').toString();
			}
			default:
				return super.toString();
		}
	}

	/**
	 * Reads the main file, or its .bak sibling when the main file is missing, with the
	 * 4,194,304-byte cap; if neither exists, the read throws.
	 */
	public String readProfilesFile() throws IOException {
		File source = (File) this.primary;
		if (!source.exists()) {
			source = new File(source + ".bak");
		}
		return readFileLimited(4194304, source);
	}

	@Override
	public List getItemsCached(ResolveContext rk, Declaration weak, int kind, int index, RangeOptions options) {
		final int limit = options.limit;
		Computation invTask = new InvocationTask(this, rk, weak, kind, index);
		return !FlagTables.KIND_FLAGS.read(limit).booleanValue() ? EmptyList.INSTANCE : (List) invTask.compute();
	}

	/**
	 * Consumes the restore file if one exists. When its token differs from the one stored under
	 * RESTORE_TOKEN_PREF, read with an empty default, the saved previous profiles are written back
	 * through saveProfiles; either way the file is then deleted. If saving throws, the file stays
	 * and the next call tries again. Its cap is 256 bytes larger than the profile file cap.
	 */
	public void restorePendingBackup() throws IOException, JSONException {
		File pending = (File) this.secondary;
		if (!pending.isFile()) return;
		JSONObject doc = new JSONObject(
				readFileLimited(4194560, pending));
		if (!doc.getString("token").equals(
				((SharedPreferences) ((Account2) tertiary).prefs).getString(
						RESTORE_TOKEN_PREF, ""))) {
			saveProfiles(Profile.parse(doc
					.getJSONObject("previous")
					.toString()));
		}
		Files.deleteIfExists(pending.toPath());
	}

	/**
	 * Writes the profiles atomically, then reads the file back and requires an exact match before
	 * going on; a mismatch goes to Preconditions2.fail with profile_readback.
	 */
	public void saveProfiles(Profile profiles) throws IOException, JSONException {
		String json = profiles.toJson(true);
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		writeFileAtomically((File) this.primary, bytes);
		if (!json.equals(readProfilesFile())) {
			Preconditions2.fail("profile_readback");
			return;
		}

		Context ctx = (Context) this.senary;
		// The mirror document wraps the remapped profiles with kind, schemaVersion 1 and an export
		// time in milliseconds, matching what loadProfiles accepts as a fallback.
		String storage = SettingsImport.remapProfiles(ctx, profiles.toJson(false));
		byte[] document = new JSONObject()
				.put("kind", "settings_layout")
				.put("schemaVersion", 1)
				.put("exportedAt", System.currentTimeMillis())
				.put("profiles", new JSONObject(storage))
				.toString(2)
				.getBytes(StandardCharsets.UTF_8);
		File privateDir = new File(
				ctx.createDeviceProtectedStorageContext().getFilesDir(),
				STORAGE_DIR + "/" + SETTINGS_LAYOUT_DIR);
		// A private directory that is missing and can't be created stops the save through
		// Preconditions2.fail, after the main file has already been written.
		if (!privateDir.isDirectory() && !privateDir.mkdirs()) {
			Preconditions2.fail("Private profile directory unavailable");
			return;
		}
		AppDirs.writeBytes(new File(privateDir,
				"Automatic_Profiles.json"), document);
		// The shared mirror copy is best effort: IO or runtime failures are only logged, and the
		// save still completes.
		try {
			AppDirs.writeBytes(new File(
					AppDirs.getDirectory(SETTINGS_LAYOUT_DIR),
					"Automatic_Profiles.json"), document);
		} catch (IOException | RuntimeException error) {
			Log.w("AccessiMindStorage",
					"Automatic profiles saved privately; storage mirror unavailable", error);
		}
	}

	/**
	 * Resolves any older pending restore first so it is not overwritten, then atomically writes
	 * the new token together with the previous profiles as nested JSON; restorePendingBackup later
	 * compares that token with the stored preference.
	 */
	public void writeRestoreBackup(Profile previous, String token) throws IOException, JSONException {
		restorePendingBackup();
		byte[] bytes = new JSONObject()
				.put("token", token)
				.put("previous",
						new JSONObject(previous.toJson(true)))
				.toString().getBytes(StandardCharsets.UTF_8);
		writeFileAtomically((File) this.secondary, bytes);
	}

	@Override
	public ArrayList decodeTypeParameterAnnotations(TypeParameterProto proto, StringTable strings) {
		Iterable annotations = proto.annotations;
		ArrayList list = new ArrayList<>(IterableSizes.sizeOf(annotations));
		for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
			list.add(((AnnotationDeserializer) quinary).deserialize(annotation, strings));
		}
		return list;
	}

	@Override
	public boolean fetch() throws FetchException {
		try {
			FetchError noConnection = FetchError.NO_CONNECTION;
			FetchError malformedResult = FetchError.RPC_RETURNED_MALFORMED_RESULT;
			RemoteConfigRest rest = (RemoteConfigRest) this.senary;
			ErrorRecorder errors = ((FetchTrace) tertiary).errors;
			HttpURLConnection connection;
			try {
				ConnectionFactory factory = rest.connectionFactory;
				Log.d("MLKit RemoteConfigRestC", "Creating HTTP connection to remote config service");
				// Failure to open the connection records NO_CONNECTION and returns false without
				// sending anything.
				connection = factory.open();
			} catch (ConnectionException failure) {
				Log.e("MLKit RemoteConfigRestC", "Creating HTTP connection to remote config service failed", failure);
				errors.record(noConnection);
				return false;
			}
			ConnectionFactory factory = rest.connectionFactory;
			Registry registry = rest.registry;
			// The installation holder must be set; its installation id becomes appInstanceId in
			// the body.
			Checks.check((InstallationHolder) registry.installationHolder != null);
			String instanceId = ((InstallationInfo) ((InstallationHolder) registry.installationHolder).installation).id;
			String token = (String) this.primary;
			Date requestDate = (Date) this.secondary;
			LoggerBox logger = factory.logger;
			connection.setDoOutput(true);
			// Five-second connect and read timeouts bound how long one fetch can block.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestProperty("If-None-Match", null);
			connection.setRequestProperty("X-Goog-Api-Key", factory.apiKey);
			Context appContext = factory.appContext;
			connection.setRequestProperty("X-Android-Package", appContext.getPackageName());
			String certificate;
			try {
				String packageName = appContext.getPackageName();
				// Flag 64 is PackageManager.GET_SIGNATURES; a fingerprint is built only when
				// exactly one signing certificate is present.
				PackageInfo packageInfo = PackageContexts.wrap(appContext).context.getPackageManager()
						.getPackageInfo(packageName, 64);
				Signature[] signatures = packageInfo.signatures;
				byte[] hash = null;
				if (signatures != null && signatures.length == 1) {
					MessageDigest digest = null;
					// Up to two attempts to get a SHA-1 digest; if both fail no hash is made and
					// the certificate header is sent as null.
					for (int attempt = 0; attempt < 2; attempt++) {
						try {
							digest = MessageDigest.getInstance("SHA1");
						} catch (NoSuchAlgorithmException failure) {
							continue;
						}
						if (digest != null) {
							break;
						}
					}
					if (digest != null) {
						hash = digest.digest(packageInfo.signatures[0].toByteArray());
					}
				}
				if (hash != null) {
					int length = hash.length;
					StringBuilder builder = new StringBuilder(length + length);
					// Each hash byte becomes two characters from HexDigits.CHARS, high nibble
					// first, so a 20-byte SHA-1 gives 40 characters.
					for (int index = 0; index < length; index++) {
						char[] digits = HexDigits.CHARS;
						builder.append(digits[(hash[index] & 0xf0) >>> 4]);
						builder.append(digits[hash[index] & 0xf]);
					}
					certificate = builder.toString();
				} else {
					Log.e("MLKitRemoteConfigFetch",
							"Could not get fingerprint hash for package: " + appContext.getPackageName());
					certificate = null;
				}
			} catch (PackageManager.NameNotFoundException failure) {
				Log.e("MLKitRemoteConfigFetch",
						"No such package: ".concat(String.valueOf(appContext.getPackageName())), failure);
				certificate = null;
			}
			connection.setRequestProperty("X-Android-Cert", certificate);
			connection.setRequestProperty("X-Google-GFE-Can-Retry", "yes");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			FixedMap userProperties = FixedMap.EMPTY;
			for (Map.Entry entry : (Iterable<Map.Entry>) (FixedEntrySet) userProperties.entrySet()) {
				connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
			}
			if (Log.isLoggable("MLKitRemoteConfigFetch", 3)) {
				for (Map.Entry<String, List<String>> entry : connection.getRequestProperties().entrySet()) {
					String key = entry.getKey();
					// Credential headers are kept out of the log.
					if (!CaseFolding.lower(key).contains("api-key") && !CaseFolding.lower(key).contains("android-cert")) {
						Iterator iterator = entry.getValue().iterator();
						while (iterator.hasNext()) {
							Log.d("MLKitRemoteConfigFetch",
									"HTTP Request Header: " + key + ": " + (String) iterator.next());
						}
					}
				}
			}
			HashMap<String, Object> map = new HashMap<>();
			// A null installation id aborts before anything is sent.
			if (instanceId == null) {
				throw new FetchException("Fetch failed: Firebase instance id is null.");
			}
			map.put("appInstanceId", instanceId);
			map.put("appInstanceIdToken", token);
			map.put("appId", "1:000000000000:android:0000000000000000");
			// Locale fields come from the app's current configuration: countryCode is the country
			// part and languageCode the full locale string, e.g. en_US with country US.
			Locale locale = appContext.getResources().getConfiguration().locale;
			map.put("countryCode", locale.getCountry());
			map.put("languageCode", locale.toString());
			map.put("platformVersion", Integer.toString(Build.VERSION.SDK_INT));
			map.put("timeZone", TimeZone.getDefault().getID());
			String versionName;
			try {
				PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
				if (packageInfo != null) {
					versionName = packageInfo.versionName;
				} else {
					versionName = null;
				}
			} catch (PackageManager.NameNotFoundException failure) {
				versionName = null;
			}
			// A missing package or null package info leaves versionName null before
			// SharedHelpers.appendSuffix adds the fixed suffix.
			String appVersion = SharedHelpers.appendSuffix(versionName, "-MLKit-null");
			Log.d("MLKitRemoteConfigFetch", "APP_VERSION: ".concat(appVersion));
			map.put("appVersion", appVersion);
			map.put("packageName", appContext.getPackageName());
			map.put("sdkVersion", "o:a:mlkit:1.0.0");
			map.put("analyticsUserProperties", new JSONObject(userProperties));
			JSONObject body = new JSONObject(map);
			// The logged copy of the body drops the instance token; a JSONException while copying
			// is reported and the fetch returns false.
			if (Log.isLoggable("MLKitRemoteConfigFetch", 3)) {
				JSONObject copy = new JSONObject();
				Iterator<String> iterator = body.keys();
				while (iterator.hasNext()) {
					String name = iterator.next();
					try {
						copy.put(name, body.get(name));
					} catch (JSONException failure) {
						ErrorReporter.reportFailure("shallowCopyJsonObject: concurrent mutation?", failure);
						return false;
					}
				}
				copy.remove("appInstanceIdToken");
				Log.d("MLKitRemoteConfigFetch", "HTTP Request Body: ".concat(copy.toString()));
			}
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			// A fresh trace times the network exchange; it is finished and logged in the outer
			// finally block whatever the outcome.
			FetchTrace trace = new FetchTrace();
			trace.start();
			LoggerBox result;
			try {
				int responseCode;
				JSONObject response;
				Log.d("MLKitRemoteConfigFetch", "Getting remote config");
				Log.d("MLKitRemoteConfigFetch", "Connecting: ".concat(String.valueOf(connection)));
				try {
					// Fixed-length streaming sends the body with a known length instead of
					// buffering it; any IO failure up to reading the response code records
					// NO_CONNECTION and throws.
					connection.setFixedLengthStreamingMode(bytes.length);
					OutputStream stream = new BufferedOutputStream(connection.getOutputStream());
					stream.write(bytes);
					stream.flush();
					stream.close();
					connection.connect();
					responseCode = connection.getResponseCode();
				} catch (IOException failure) {
					trace.setError(noConnection);
					errors.record(noConnection);
					connection.disconnect();
					throw new FetchException("Error connecting to ".concat(String.valueOf(connection)), failure);
				}
				try {
					trace.responseCode = responseCode;
					Log.d("MLKitRemoteConfigFetch", "Remote config: got response code " + responseCode);
					FetchError rpcError = FetchError.RPC_ERROR;
					// Any status other than 200 records RPC_ERROR, logs response headers at info
					// level and the error body at warn level when those are enabled, and throws
					// FetchException with the response message.
					if (responseCode != 200) {
						trace.setError(rpcError);
						errors.record(rpcError);
						if (Log.isLoggable("MLKitRemoteConfigFetch", 4)) {
							for (Map.Entry entry : connection.getHeaderFields().entrySet()) {
								for (String value : (List<String>) entry.getValue()) {
									Log.i("MLKitRemoteConfigFetch",
											"HTTP Response Header: " + (String) entry.getKey() + ": " + value);
								}
							}
						}
						if (Log.isLoggable("MLKitRemoteConfigFetch", 5)) {
							InputStream errorStream = connection.getErrorStream();
							if (errorStream != null) {
								// The \A delimiter makes the scanner return the whole error stream
								// as one token.
								Scanner scanner = new Scanner(errorStream).useDelimiter("\\A");
								if (scanner.hasNext()) {
									Log.w("MLKitRemoteConfigFetch",
											"HTTP Error Stream: ".concat(String.valueOf(scanner.next())));
								}
							}
						}
						try {
							throw new FetchException(connection.getResponseMessage());
						} catch (IOException failure) {
							throw new FetchException("<error reading HTTP response>", failure);
						}
					}
					if (Log.isLoggable("MLKitRemoteConfigFetch", 3)) {
						for (Map.Entry entry : connection.getHeaderFields().entrySet()) {
							for (String value : (List<String>) entry.getValue()) {
								Log.d("MLKitRemoteConfigFetch",
										"HTTP Response Header: " + (String) entry.getKey() + ": " + value);
							}
						}
					}
					// The ETag is read only for logging.
					String headerField = connection.getHeaderField("ETag");
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),
								StandardCharsets.UTF_8));
						StringBuilder builder = new StringBuilder();
						// The body is read one character at a time until end of stream and parsed
						// as one JSON object; bad JSON records RPC_RETURNED_MALFORMED_RESULT and
						// an IO failure records RPC_ERROR, both thrown as FetchException.
						while (true) {
							int read = reader.read();
							if (read == -1) {
								break;
							}
							builder.append((char) read);
						}
						response = new JSONObject(builder.toString());
					} catch (JSONException failure) {
						trace.setError(malformedResult);
						errors.record(malformedResult);
						throw new FetchException("Error parsing the server output", failure);
					} catch (IOException failure) {
						trace.setError(rpcError);
						errors.record(rpcError);
						throw new FetchException("The client had an error while calling the backend!", failure);
					}
					Log.d("MLKitRemoteConfigFetch", "Remote config: got response ETag: " + headerField);
					Log.d("MLKitRemoteConfigFetch", "Remote config: got response: " + response.toString());
				} finally {
					// The connection is disconnected on every path out of the response handling,
					// whether the body parsed or not.
					Log.d("MLKitRemoteConfigFetch", "Remote config: disconnecting...");
					connection.disconnect();
					Log.d("MLKitRemoteConfigFetch", "Remote config: disconnected");
				}
				// A state of NO_CHANGE yields a result with no payload; a missing state counts as
				// changed.
				boolean unchanged = false;
				try {
					if (response.get("state").equals("NO_CHANGE")) {
						unchanged = true;
					}
				} catch (JSONException ignored) {
				}
				if (unchanged) {
					result = new LoggerBox(15, null);
				} else {
					FetchResponse parsed;
					try {
						// Missing entries or experimentDescriptions leave empty defaults; present
						// ones are copied by re-parsing their text, so the result does not share
						// the response's objects.
						JSONObject entries = new JSONObject();
						JSONArray experiments = new JSONArray();
						JSONObject rawEntries = null;
						try {
							rawEntries = response.getJSONObject("entries");
						} catch (JSONException ignored) {
						}
						if (rawEntries != null) {
							try {
								entries = new JSONObject(rawEntries.toString());
							} catch (JSONException ignored) {
							}
						}
						JSONArray rawExperiments;
						try {
							rawExperiments = response.getJSONArray("experimentDescriptions");
						} catch (JSONException failure) {
							rawExperiments = null;
						}
						if (rawExperiments != null) {
							try {
								experiments = new JSONArray(rawExperiments.toString());
							} catch (JSONException ignored) {
							}
						}
						parsed = new FetchResponse(entries, requestDate, experiments);
					} catch (JSONException failure) {
						FetchError invalidResult = FetchError.RPC_RETURNED_INVALID_RESULT;
						trace.setError(invalidResult);
						errors.record(invalidResult);
						throw new FetchException("Fetch failed: fetch response could not be parsed.", failure);
					}
					result = new LoggerBox(15, parsed);
				}
			} finally {
				trace.finish();
				logger.logEvent(TelemetryEvent.REMOTE_CONFIG_FRC_FETCH, trace);
			}
			Log.d("MLKit RemoteConfigRestC", "Got FetchResponse");
			FetchResponse fetched = (FetchResponse) result.payload;
			if (fetched == null) {
				return false;
			}
			// The response is stored before the settings are parsed, so quinary is updated even
			// when the settings are invalid and false is returned.
			quinary = fetched;
			JSONObject configs = fetched.configs;
			try {
				this.quaternary = RemoteConfigRest.parseSettings(configs);
				return true;
			} catch (JSONException failure) {
				errors.record(malformedResult);
				Log.e("MLKit RemoteConfigRestC",
						"Fetched remote config setting has invalid format: ".concat(String.valueOf(configs)), failure);
				return false;
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public FutureHandle call() throws SharingException {
		try {
			int code = 0;
			switch (this.kind) {
				case 8: {
					FileGroupsManager manager = (FileGroupsManager) this.primary;
					FutureHandle first = (FutureHandle) this.secondary;
					FutureHandle second = (FutureHandle) this.tertiary;
					GroupKey groupKey = (GroupKey) this.quaternary;
					DownloadConditions conditions = (DownloadConditions) this.quinary;
					String label = (String) this.senary;
					FutureHandle future;
					// A completed first future with a present value wins, then the second; only
					// when neither has one is the group read from the metadata store and chained
					// through the lookup and then GroupTask on the manager's executor, each step
					// bound to the trace span current when it was chained.
					if (((OptionalValue) FutureOps.getCompleted(first)).isPresent()) {
						FutureHandle present = (FutureHandle) ((OptionalValue) FutureOps.getCompleted(first)).get();
						future = FutureOps.wrap(new ImmediateSource(1, present));
					} else if (((OptionalValue) FutureOps.getCompleted(second)).isPresent()) {
						FutureHandle present = (FutureHandle) ((OptionalValue) FutureOps.getCompleted(second)).get();
						future = FutureOps.wrap(new ImmediateSource(1, present));
					} else {
						ChainedFuture read = manager.metadataStore.read(groupKey, false);
						BoundFunction lookup = new BoundFunction(manager, 5, groupKey);
						FutureExecutor executor = manager.executor;
						TraceSpan span = TraceContext.current();
						ChainedFuture chained = FutureOps.chainAsync(read, new BoundFunction(span, 3, lookup), executor);
						GroupTask task = new GroupTask(manager, groupKey, conditions, label, 3);
						TraceSpan span2 = TraceContext.current();
						future = FutureOps.chainAsync(chained, new BoundFunction(span2, 3, task), executor);
					}
					return future;
				}
				default: {
					String message = "";
					Context context = (Context) this.primary;
					FileStorage storage = (FileStorage) this.tertiary;
					String checksum = (String) this.secondary;
					Uri source = (Uri) this.quaternary;
					DataFile file = (DataFile) this.quinary;
					DataFileGroup group = (DataFileGroup) this.senary;
					try {
						// The destination blob URI is built from the checksum and the source is
						// streamed into it; both streams are closed even if the copy fails.
						BlobUriBuilder uriBuilder = BlobUris.builder(context);
						uriBuilder.checksum = checksum;
						Uri uri = uriBuilder.build();
						try (InputStream stream = (InputStream) storage.open(source, ReadStreamOpener.create());
								OutputStream stream1 = (OutputStream) storage.open(uri, new VibrationHelper(21, false))) {
							StreamCopier.copy(stream, stream1);
						}
					} catch (UnsupportedStorageException failure) {
						// An empty message from the storage exception stays empty in both the log
						// line and the prefixed text.
						if (!TextUtils.isEmpty(failure.getMessage())) {
							message = failure.getMessage();
						}
						LogUtil.warn("%s: Failed to share after download for file %s, file group %s. UnsupportedFileStorageOperation was thrown with message \"%s\"",
								"AndroidSharingUtil", file.fileId(), group.groupName(), message);
						message = "UnsupportedFileStorageOperation was thrown: ".concat(String.valueOf(message));
						code = 24;
					} catch (StorageLimitException failure) {
						LogUtil.error("%s: Failed to share after download for file %s, file group %s due to LimitExceededException",
								"AndroidSharingUtil", file.fileId(), group.groupName());
						message = SharedHelpers.concatFour("System limit exceeded for file ", file.fileId(), ", group ",
								group.groupName());
						code = 25;
					} catch (MalformedBlobUriException failure) {
						LogUtil.error("%s: Malformed lease uri file %s, file group %s", "AndroidSharingUtil",
								file.fileId(), group.groupName());
						message = SharedHelpers.concatFour("Malformed blob Uri for file ", file.fileId(), ", group ",
								group.groupName());
						code = 17;
					} catch (IOException failure) {
						LogUtil.error("%s: Failed to copy to the blobstore after download for file %s, file group %s",
								"AndroidSharingUtil", file.fileId(), group.groupName());
						message = StringHelpers.concatFive("Error while copying file ", file.fileId(), ", group ",
								group.groupName(), ", to the shared blob storage");
						code = 22;
					}
					if (code != 0) {
						throw new SharingException(code, message);
					}
					// A copy without errors completes with the shared empty-result future.
					return DoneFuture.EMPTY_RESULT;
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Because of erasure the cast is not checked at run time, and T is inferred as
		// RuntimeException at the call sites, so checked exceptions leave fetch and call without
		// being declared; the return type lets callers write throw, ending that path.
		throw (T) thrown;
	}
}
