/*
 * Bundles unrelated helpers into one class whose behaviour in toIterable and createService depends
 * on the int type field, with preconstructed instances for several type values. It also handles
 * several standalone jobs. It keeps a shared registry of cipher suites keyed by Java name,
 * including a fallback between TLS_ and SSL_ prefixes. It builds scheduler settings with
 * per-priority configs. It reads method parameter names through reflection, with the lookup cached
 * in a static field. It binds to services while refusing packages marked stopped.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ComponentHelper implements InstanceFactory, TypeSupplier, PresenterCallback, ContextProvider, ReaderEventSink, FailureListener {
    /**
     * Chooses the branch taken in toIterable and createService; the no-argument constructor sets
     * it to 1.
     */
    public final int type;
    public static final Object lock = new Object();
    public static volatile ComponentHelper sInstance;
    /**
     * Lazily filled cache shared by every instance. After the first loadParameterNames call it
     * holds either the two reflective methods or a pair of nulls when the runtime has no
     * getParameters.
     */
    public static ParameterNameMethods parameterNameMethods;
    /**
     * Preconstructed instances, one each for type values 2, 3, 5 and 6.
     */
    public static final ComponentHelper typeTwo = new ComponentHelper(2);
    public static final ComponentHelper typeThree = new ComponentHelper(3);
    public static final ComponentHelper typeFive = new ComponentHelper(5);
    public static final ComponentHelper typeSix = new ComponentHelper(6);

    public ComponentHelper() {
        super();
        this.type = 1;
        new ConcurrentHashMap<>();
    }

    public ComponentHelper(int type) {
        super();
        this.type = type;
    }

    @Override
    public void onStateChanged(MenuModel menu, boolean b) {

    }

    @Override
    public ResolvedType getUnsupported() {
        // Always throws; isSupported below reports false for every menu.
        throw new IllegalStateException("This method should not be called");
    }

    @Override
    public boolean isSupported(MenuModel menu) {
        return false;
    }

    @Override
    public Iterable toIterable(Object value) {
        // Type 3 reads value as a ContextState and wraps its source items in a lazy mapped and
        // filtered sequence. Any other type reads value as a KClassRef and returns its entry from
        // SUPERCLASSES.
        switch (this.type) {
            case 3: {
                BaseState state = (ContextState) value;
                int trigger = LoadTrigger.value;
                return new SequenceIterable(2, new FilterSequence(new MappedSequence(new CollectionSequence(1, state.source().items()), ProtoDefaults.MAPPER), false, new SelectorFunction(22)));
            }

            default: {
                return (Iterable) (SuperclassesReference.SUPERCLASSES.get((KClassRef) value));
            }
        }
    }

    @Override
    public Object get() {
        // Builds scheduler settings with one PriorityConfig each for DEFAULT, HIGHEST and
        // VERY_LOW. Only VERY_LOW carries flags, requiring an unmetered network and an idle
        // device.
        CompositeHandler clock = new CompositeHandler(15);
        HashMap map = new HashMap<>();
        Set set = Collections.EMPTY_SET;
        // Each null check guards a flag set before it goes into a config; EMPTY_SET and the
        // freshly built set both pass.
        if (set != null) {
            PriorityConfig defaultConfig = new PriorityConfig(30000L, 86400000L, set);
            map.put(SchedulePriority.DEFAULT, defaultConfig);
            if (set != null) {
                PriorityConfig highestConfig = new PriorityConfig(1000L, 86400000L, set);
                map.put(SchedulePriority.HIGHEST, highestConfig);
                if (set != null) {
                    ScheduleFlag[] flags = {ScheduleFlag.NETWORK_UNMETERED, ScheduleFlag.DEVICE_IDLE};
                    Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
                    if (veryLowFlags != null) {
                        PriorityConfig veryLowConfig = new PriorityConfig(86400000L, 86400000L, veryLowFlags);
                        map.put(SchedulePriority.VERY_LOW, veryLowConfig);
                        // Requires a config for every SchedulePriority constant. With three
                        // entries stored, this passes only if the enum has at most three values;
                        // otherwise illegalState is called and null is returned.
                        if (map.keySet().size() >= SchedulePriority.values().length) {
                            new HashMap<>();
                            return new SchedulerSettings(clock, map);
                        }
                        StateChecks.illegalState("Not all priorities have been configured");
                        return null;
                    }
                    NullChecks.nullPointer("Null flags");
                    return null;
                }
                NullChecks.nullPointer("Null flags");
                return null;
            }
            NullChecks.nullPointer("Null flags");
            return null;
        }
        NullChecks.nullPointer("Null flags");
        return null;
    }

    /**
     * Creates a new suite and stores it in the shared byJavaName map, replacing any suite already
     * held under that name.
     */
    public static final CipherSuite registerSuite(ComponentHelper helper, String javaName) {
        CipherSuite suite = new CipherSuite(javaName);
        CipherSuite.byJavaName.put(javaName, suite);
        return suite;
    }

    /**
     * Example: "TLS_FOO" is missing, so substring(4) gives "FOO" and "SSL_FOO" is tried. If that
     * exists, the same object is stored under "TLS_FOO" too, so both names resolve to one suite.
     * If neither exists, a fresh suite is created and cached.
     */
    public synchronized CipherSuite lookupSuite(String javaName) {
        LinkedHashMap suites = CipherSuite.byJavaName;
        CipherSuite suite = (CipherSuite) suites.get(javaName);
        if (suite == null) {
            // A suite may be registered under its TLS_ or its SSL_ name.
            suite = (CipherSuite) suites.get(StringChecks.startsWith(javaName, "TLS_", false) ? "SSL_".concat(javaName.substring(4))
                    : StringChecks.startsWith(javaName, "SSL_", false) ? "TLS_".concat(javaName.substring(4)) : javaName);
            if (suite == null) {
                suite = new CipherSuite(javaName);
            }
            // Caching under the requested name lets the next lookup hit directly without the
            // prefix swap.
            suites.put(javaName, suite);
        }
        return suite;
    }

    /**
     * Returns a path with a single straight segment from the start point to the end point.
     */
    public static Path createLine(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Both null and any constant not listed map to FINAL.
     */
    public static MemberModality toModality(ModalityFlag flag) {
        if (flag == null) {
            return MemberModality.FINAL;
        }
        switch (flag) {
            case OPEN:
                return MemberModality.OPEN;
            case ABSTRACT:
                return MemberModality.ABSTRACT;
            case SEALED:
                return MemberModality.SEALED;
            default:
                return MemberModality.FINAL;
        }
    }

    /**
     * Returns the names in the order getParameters gives them, or null when the runtime lacks the
     * reflective methods. Any failure, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public ArrayList loadParameterNames(Member member) {
        try {
            ParameterNameMethods methods = parameterNameMethods;
            if (methods == null) {
                synchronized (this) {
                    // Re-reads the cache under the lock, so a thread that waited uses the value
                    // another thread stored.
                    methods = parameterNameMethods;
                    if (methods == null) {
                        Class memberClass = member.getClass();
                        lookup: {
                            Method parametersMethod;
                            try {
                                // Missing getParameters is cached as a pair of nulls, so later
                                // calls skip the lookup and return null.
                                parametersMethod = memberClass.getMethod("getParameters");
                            } catch (NoSuchMethodException e) {
                                methods = new ParameterNameMethods(null, null);
                                break lookup;
                            }
                            // Parameter is loaded through the member class's own loader rather
                            // than the caller's.
                            Class<?> parameterClass = ClassLoaders.safeClassLoader(memberClass).loadClass("java.lang.reflect.Parameter");
                            methods = new ParameterNameMethods(parametersMethod, parameterClass.getMethod("getName"));
                        }
                        parameterNameMethods = methods;
                    }
                }
            }
            Method getParameters = methods.parametersGetter;
            if (getParameters != null) {
                Method getName = methods.nameGetter;
                if (getName != null) {
                    Object[] parameters = (Object[]) getParameters.invoke(member);
                    ArrayList names = new ArrayList<>(parameters.length);
                    for (Object parameter : parameters) {
                        names.add((String) getName.invoke(parameter));
                    }
                    return names;
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Swallows the exceptions unbinding can raise, for example when the connection is not bound,
     * so callers can unbind unconditionally.
     */
    public void unbindService(Context context, TrackedConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }

    /**
     * When the intent names a component, the package's application flags are checked. A stopped
     * package is logged and rejected with false, without binding. A package that is not found, or
     * one without the flag, falls through to binding.
     */
    public boolean bindService(Context context, String name, Intent intent, TrackedConnection connection, Executor executor) {
        ComponentName component = intent.getComponent();
        check: {
            if (component != null) {
                String packageName = component.getPackageName();
                "com.google.android.gms".equals(packageName);
                try {
                    // 0x200000 is ApplicationInfo.FLAG_STOPPED
                    if ((PackageWrappers.forContext(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 0x200000) == 0) {
                        break check;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    break check;
                }
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        if (executor == null) {
            executor = null;
        }
        // With an executor on API 29 or later, binding goes through BindCompat. Otherwise the
        // plain Context.bindService overload is used with fixed flags.
        return Build.VERSION.SDK_INT >= 29 && executor != null ? BindCompat.bindWithExecutor(context, intent, executor, connection)
                : context.bindService(intent, connection, 4225);
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e);
    }

    @Override
    public Object createService(ComponentLookup lookup) {
        // Type 6 builds a CompositeHandler from every HandlerEntry in the lookup, type 17 an
        // EntryRegistry from every RegistryEntry, and type 18 a ServiceClient. Any other type
        // yields a ContextService.
        switch (this.type) {
            case 6: {
                Set entries = lookup.setOf(HandlerEntry.class);
                return new CompositeHandler(entries);
            }
            case 17: {
                Set entries = lookup.setOf(RegistryEntry.class);
                return new EntryRegistry(entries);
            }
            case 18: {
                return new ServiceClient(
                        ContextHolder.of((Context) lookup.get(Context.class)),
                        new ClientDelegate(ContextHolder.of((Context) lookup.get(Context.class)), 0),
                        (AppServices) lookup.get(AppServices.class),
                        (ServiceOptions) lookup.get(ServiceOptions.class));
            }
            default: {
                return new ContextService((Context) lookup.get(Context.class));
            }
        }
    }

    // Rethrows checked reflection exceptions unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape undeclared. The method never
        // returns, so callers write throw sneakyThrow(...) only to satisfy the compiler.
        throw (T) thrown;
    }
}
