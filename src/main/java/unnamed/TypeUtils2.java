/*
 * Two groups of static helpers. The reflection helpers normalize, compare and erase Types.
 * getSupertype chains resolveSupertype, which walks interfaces and superclasses to find how a
 * class is parameterized as a given supertype, with resolve, which substitutes type variables
 * along that chain using a visited map. The speech helpers build a recognize-speech Intent from
 * preferences and pick an installed recognition service, reading preferenceHolder when it is set
 * and default shared preferences otherwise.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class TypeUtils2 {
  /**
   * When non-null, createRecognizeIntent reads mode and language from its preferences through
   * SpeechRecognitionPreferences; volatile so a value set on one thread is seen by others.
   */
  public static volatile SpeechServiceProvider preferenceHolder;

  /**
   * Shared empty array, used by resolve as the lower bounds of a wildcard that has only an upper
   * bound.
   */
  public static final Type[] EMPTY_TYPES = new Type[0];

  /**
   * Class arrays become nested GenericArrayTypeImpl objects, e.g. String[][] gives
   * GenericArrayTypeImpl(GenericArrayTypeImpl(String)); parameterized, generic array and wildcard
   * types are rebuilt as this package's implementations, and plain classes, type variables and
   * other kinds are returned as they are.
   */
  public static Type canonicalize(Type type) {
    if (type instanceof Class) {
      Class<?> c = (Class<?>) type;
      return c.isArray() ? new GenericArrayTypeImpl(canonicalize(c.getComponentType())) : c;

    } else if (type instanceof ParameterizedType) {
      ParameterizedType p = (ParameterizedType) type;
      return new ParameterizedTypeImpl(p.getOwnerType(), (Class<?>) p.getRawType(),
              p.getActualTypeArguments());

    } else if (type instanceof GenericArrayType) {
      GenericArrayType g = (GenericArrayType) type;
      return new GenericArrayTypeImpl(g.getGenericComponentType());

    } else if (type instanceof WildcardType) {
      WildcardType w = (WildcardType) type;
      return new WildcardTypeImpl(w.getUpperBounds(), w.getLowerBounds());

    } else {
      return type;
    }
  }

  /**
   * Only a primitive Class such as int.class is reported through Preconditions3.checkArgument;
   * primitive arrays like int[].class and all non-Class types pass.
   */
  public static void checkNotPrimitive(Type type) {
    if (type instanceof Class<?> && ((Class<?>) type).isPrimitive()) {
      Preconditions3.checkArgument("Primitive type is not allowed");
    }
  }

  /**
   * Builds a free-form ACTION_RECOGNIZE_SPEECH Intent carrying the caller's result count and
   * partial-result flag, plus an offline preference and a language taken from settings.
   */
  public static Intent createRecognizeIntent(Context context, int maxResults, boolean partialResults) {
    boolean preferOffline;
    // preferenceHolder is copied into a local before each use, so a concurrent change cannot clear
    // it between the null check and the read.
    SpeechServiceProvider holder = preferenceHolder;
    if (holder != null) {
      // Offline is preferred only when the mode is exactly "offline"; the default "online" and any
      // other value give false.
      preferOffline =
              "offline".equals(SpeechRecognitionPreferences.mode(holder.preferences));
    } else {
      preferOffline = "offline".equals(PreferencesUtil.getDefaultPreferences(context).getString(
              "pref_google_speech_mode",
              "online"));
    }

    String languageTag;
    holder = preferenceHolder;
    if (holder != null) {
      languageTag =
              SpeechRecognitionPreferences.selectedLanguage(holder.preferences);
    } else {
      languageTag = PreferencesUtil.getDefaultPreferences(context).getString(
              "pref_voice_language",
              "system");
    }
    // An empty or "system" language falls back to the default locale's tag, such as en-US, and the
    // same tag is sent as both language and language preference.
    if (TextUtils.isEmpty(languageTag) || "system".equals(languageTag)) {
      languageTag = Locale.getDefault().toLanguageTag();
    }
    return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageTag)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResults)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults)
            .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, preferOffline)
            .putExtra("calling_package", context.getPackageName());
  }

  /**
   * Compares Types by structure rather than by implementation class, so a JDK ParameterizedType
   * and a ParameterizedTypeImpl with equal parts are equal.
   */
  public static boolean typesEqual(Type a, Type b) {
    if (a == b) {
      return true;
    }

    if (a instanceof Class) {
      return a.equals(b); // Class already specifies equals().
    }

    if (a instanceof ParameterizedType) {
      if (!(b instanceof ParameterizedType)) {
        return false;
      }
      ParameterizedType pa = (ParameterizedType) a;
      ParameterizedType pb = (ParameterizedType) b;
      // The owner is null for top-level types, hence Objects.equals; type arguments are compared
      // with their own equals, not recursively with typesEqual.
      return Objects.equals(pa.getOwnerType(), pb.getOwnerType())
              && pa.getRawType().equals(pb.getRawType())
              && Arrays.equals(pa.getActualTypeArguments(), pb.getActualTypeArguments());
    }

    if (a instanceof GenericArrayType) {
      if (!(b instanceof GenericArrayType)) {
        return false;
      }
      GenericArrayType ga = (GenericArrayType) a;
      GenericArrayType gb = (GenericArrayType) b;
      return typesEqual(ga.getGenericComponentType(), gb.getGenericComponentType());
    }

    if (a instanceof WildcardType) {
      if (!(b instanceof WildcardType)) {
        return false;
      }
      WildcardType wa = (WildcardType) a;
      WildcardType wb = (WildcardType) b;
      return Arrays.equals(wa.getUpperBounds(), wb.getUpperBounds())
              && Arrays.equals(wa.getLowerBounds(), wb.getLowerBounds());
    }

    // Type variables match by their declaring class or method and by name; their bounds are not
    // compared.
    if (a instanceof TypeVariable) {
      if (!(b instanceof TypeVariable)) {
        return false;
      }
      TypeVariable<?> va = (TypeVariable<?>) a;
      TypeVariable<?> vb = (TypeVariable<?>) b;
      return Objects.equals(va.getGenericDeclaration(), vb.getGenericDeclaration())
              && va.getName().equals(vb.getName());
    }

    // Types of any other kind are equal only when they are the same object.
    return false;
  }

  /**
   * Finds the generic form in which contextRawType extends or implements supertype, one level at a
   * time; e.g. for ArrayList and List, List sits directly among ArrayList's interfaces, so List<E>
   * is returned with E still ArrayList's own variable, for resolve to replace.
   */
  public static Type resolveSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
    if (supertype == contextRawType) {
      return context;
    }

    if (supertype.isInterface()) {
      Class<?>[] interfaces = contextRawType.getInterfaces();
      for (int i = 0, length = interfaces.length; i < length; i++) {
        Class<?> another = interfaces[i];
        if (another == supertype) {
          // getInterfaces and getGenericInterfaces list the same interfaces in the same order, so
          // index i picks the generic form of another.
          return contextRawType.getGenericInterfaces()[i];
        } else if (supertype.isAssignableFrom(another)) {
          // supertype is inherited through this interface, so the search continues from that
          // interface's generic form.
          return resolveSupertype(contextRawType.getGenericInterfaces()[i], interfaces[i],
                  supertype);
        }
      }
    }

    // Interfaces have no superclass chain; for a class, each step checks the direct superclass and
    // recurses into it when supertype is reachable only through it, including through interfaces
    // that superclass implements.
    if (!contextRawType.isInterface()) {
      for (Class<?> current = contextRawType;
           current != Object.class;
           current = current.getSuperclass()) {
        if (current.getSuperclass() == supertype) {
          return current.getGenericSuperclass();
        } else if (supertype.isAssignableFrom(current.getSuperclass())) {
          return resolveSupertype(current.getGenericSuperclass(), current.getSuperclass(),
                  supertype);
        }
      }
    }

    // Falls back to the raw supertype when no path matched, e.g. an interface asked for Object.
    return supertype;
  }

  /**
   * Reduces a Type to its erased Class: List<String>[] gives List[].class through a zero-length
   * array of the raw component, a type variable gives Object, and ? super Integer gives its first
   * upper bound, Object.
   */
  public static Class<?> getRawType(Type type) {
    if (type instanceof Class) {
      return (Class<?>) type;
    }

    if (type instanceof ParameterizedType) {
      return (Class<?>) ((ParameterizedType) type).getRawType();
    }

    if (type instanceof GenericArrayType) {
      Type componentType = ((GenericArrayType) type).getGenericComponentType();
      return Array.newInstance(getRawType(componentType), 0).getClass();
    }

    if (type instanceof TypeVariable) {
      return Object.class;
    }

    if (type instanceof WildcardType) {
      return getRawType(((WildcardType) type).getUpperBounds()[0]);
    }

    // Other Type kinds and null are reported through Failures.failWithMessage; the null return is
    // reached only if that call returns.
    Failures.failWithMessage("Expected a Class, ParameterizedType, or GenericArrayType, but <", type,
            "> is of type ", type == null ? "null" : type.getClass().getName());
    return null;
  }

  /**
   * Gives supertype's parameterized form as seen from context; e.g. context ArrayList<String> with
   * supertype List: resolveSupertype gives List<E>, then resolve maps E to String, giving
   * List<String>.
   */
  public static Type getSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
    if (context instanceof WildcardType) {
      // A wildcard's upper bound stands in for the wildcard itself.
      context = ((WildcardType) context).getUpperBounds()[0];
    }
    // Checked first so that resolveSupertype is only asked for supertypes that contextRawType
    // really has.
    if (!supertype.isAssignableFrom(contextRawType)) {
      throw new IllegalArgumentException(contextRawType + " is not the same as or a subtype of " + supertype);
    }
    return resolve(context, contextRawType,
            resolveSupertype(context, contextRawType, supertype), new HashMap<>());
  }

  /**
   * Chooses among installed services answering the RecognitionService action; the user's selected
   * service wins only when it belongs to one of the three listed packages.
   */
  public static ComponentName findRecognitionService(Context context) {
    Intent intent = new Intent("android.speech.RecognitionService");
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
    String flattened = Settings.Secure.getString(context.getContentResolver(), "voice_recognition_service");
    // A missing setting becomes an empty string so unflattenFromString gets a non-null argument; a
    // value it cannot parse leaves selected null, matching no candidate.
    ComponentName selected = ComponentName.unflattenFromString(flattened == null ? "" : flattened);
    ComponentName ttsService = null;
    ComponentName asService = null;
    ComponentName searchService = null;
    for (ResolveInfo info : services) {
      ServiceInfo serviceInfo = info.serviceInfo;
      // Entries without service info are skipped.
      if (serviceInfo == null) {
        continue;
      }
      String packageName = serviceInfo.packageName;
      ComponentName candidate = new ComponentName(packageName, info.serviceInfo.name);
      // The user's selected service wins if it is one of the Google recognizers.
      if (candidate.equals(selected) && ("com.google.android.googlequicksearchbox".equals(packageName)
              || "com.google.android.tts".equals(packageName) || "com.google.android.as".equals(packageName))) {
        return candidate;
      }
      // When one package offers several services, the last one listed is kept.
      if ("com.google.android.tts".equals(packageName)) {
        ttsService = candidate;
        continue;
      }
      if ("com.google.android.as".equals(packageName)) {
        asService = candidate;
        continue;
      }
      if ("com.google.android.googlequicksearchbox".equals(packageName)) {
        searchService = candidate;
      }
    }
    // Fallback order is ttsService, then asService, then searchService; null when none was found.
    if (ttsService != null) {
      return ttsService;
    }
    if (asService != null) {
      return asService;
    }
    return searchService;
  }

  /**
   * Replaces type variables in toResolve with the arguments they take as seen from context,
   * rebuilding only the parts that change and keeping unchanged parts as the same objects. visited
   * stores finished results per variable and marks variables in progress with void.class, so a
   * variable that leads back to itself is returned unresolved instead of recursing forever.
   */
  public static Type resolve(Type context, Class<?> contextRawType, Type toResolve,
          HashMap<TypeVariable<?>, Type> visited) {
    TypeVariable<?> resolving = null;
    TypeVariable<?> typeVariable;
    resolveLoop:
    do {
      // i is reset on each pass and shared by the argument loop and the type-parameter search
      // below.
      int i = 0;
      if (!(toResolve instanceof TypeVariable)) {
        if (toResolve instanceof Class) {
          Class<?> original = (Class<?>) toResolve;
          // A Class array is rebuilt as a generic array only when its component resolves to
          // something else; otherwise the original Class is kept.
          if (original.isArray()) {
            Class<?> componentType = original.getComponentType();
            Type newComponentType = resolve(context, contextRawType, componentType, visited);
            if (Objects.equals(componentType, newComponentType)) {
              toResolve = original;
              break;
            }
            toResolve = new GenericArrayTypeImpl(newComponentType);
            break;
          }
        }

        if (toResolve instanceof GenericArrayType) {
          GenericArrayType original = (GenericArrayType) toResolve;
          Type componentType = original.getGenericComponentType();
          Type newComponentType = resolve(context, contextRawType, componentType, visited);
          if (!Objects.equals(componentType, newComponentType)) {
            toResolve = new GenericArrayTypeImpl(newComponentType);
          }

        } else if (toResolve instanceof ParameterizedType) {
          ParameterizedType original = (ParameterizedType) toResolve;
          Type ownerType = original.getOwnerType();
          Type newOwnerType = resolve(context, contextRawType, ownerType, visited);
          boolean ownerUnchanged = Objects.equals(newOwnerType, ownerType);
          Type[] args = original.getActualTypeArguments();
          boolean changed = false;
          // The argument array is cloned before its first write, and only when some argument
          // actually changes.
          for (int length = args.length; i < length; i++) {
            Type resolvedArg = resolve(context, contextRawType, args[i], visited);
            if (!Objects.equals(resolvedArg, args[i])) {
              if (!changed) {
                args = args.clone();
                changed = true;
              }
              args[i] = resolvedArg;
            }
          }
          if (!ownerUnchanged || changed) {
            toResolve = new ParameterizedTypeImpl(newOwnerType, (Class<?>) original.getRawType(), args);
          }

        } else if (toResolve instanceof WildcardType) {
          WildcardType original = (WildcardType) toResolve;
          Type[] lowerBounds = original.getLowerBounds();
          Type[] upperBounds = original.getUpperBounds();
          // A lower bound takes priority, since a wildcard with one has only Object as its upper
          // bound. A bound that resolves to a wildcard gives that wildcard's own bounds, e.g. ?
          // extends T with T resolving to String becomes ? extends String. Change is detected by
          // identity here.
          if (lowerBounds.length == 1) {
            Type lowerBound = resolve(context, contextRawType, lowerBounds[0], visited);
            if (lowerBound != lowerBounds[0]) {
              Type[] bounds = lowerBound instanceof WildcardType
                      ? ((WildcardType) lowerBound).getLowerBounds()
                      : new Type[]{lowerBound};
              toResolve = new WildcardTypeImpl(new Type[]{Object.class}, bounds);
            }
          } else if (upperBounds.length == 1) {
            Type upperBound = resolve(context, contextRawType, upperBounds[0], visited);
            if (upperBound != upperBounds[0]) {
              Type[] bounds = upperBound instanceof WildcardType
                      ? ((WildcardType) upperBound).getUpperBounds()
                      : new Type[]{upperBound};
              toResolve = new WildcardTypeImpl(bounds, EMPTY_TYPES);
            }
          }
        }
        break;
      }

      typeVariable = (TypeVariable<?>) toResolve;
      Type previous = visited.get(typeVariable);
      if (previous != null) {
        // void.class marks a variable that is still being resolved.
        return previous == void.class ? toResolve : previous;
      }
      visited.put(typeVariable, void.class);
      // Only the first variable met in this call is kept in resolving, and at the end visited
      // stores the final result for it.
      if (resolving == null) {
        resolving = typeVariable;
      }

      GenericDeclaration declaredBy = typeVariable.getGenericDeclaration();
      // Variables declared by a method or constructor have no declaring class here and are
      // returned as they are.
      Class<?> declaringClass = declaredBy instanceof Class ? (Class<?>) declaredBy : null;
      if (declaringClass != null) {
        // Takes the argument at the variable's index in context's parameterization of the
        // declaring class, then loops because that argument may itself be a variable; e.g. List's
        // E from ArrayList<String> becomes ArrayList's E, then String.
        Type declaringType = resolveSupertype(context, contextRawType, declaringClass);
        if (declaringType instanceof ParameterizedType) {
          TypeVariable<?>[] typeParameters = declaringClass.getTypeParameters();
          for (int length = typeParameters.length; i < length; i++) {
            if (typeVariable.equals(typeParameters[i])) {
              toResolve = ((ParameterizedType) declaringType).getActualTypeArguments()[i];
              continue resolveLoop;
            }
          }
          // A variable absent from its own declaring class's parameters is reported through
          // Failures.failNotFound.
          Failures.failNotFound();
          return null;
        }
      }
      // A raw declaring type leaves the variable unresolved, which ends the loop.
      toResolve = typeVariable;
    } while (toResolve != typeVariable);

    if (resolving != null) {
      visited.put(resolving, toResolve);
    }
    return toResolve;
  }

  /**
   * Classes use getName, e.g. java.lang.String, or [Ljava.lang.String; for String[], which drops
   * the "class " prefix that Class.toString adds; other types use their own toString.
   */
  public static String typeToString(Type type) {
    return type instanceof Class ? ((Class<?>) type).getName() : type.toString();
  }
}
