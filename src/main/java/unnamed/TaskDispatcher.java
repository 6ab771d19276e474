/*
 * Multi-purpose dispatcher whose kind selects the behaviour and decides what primary and secondary
 * hold. Kind 0 holds a database and an executor over it. Kind 3 runs a callable inside a captured
 * trace context. Kind 4 guards a callable so it runs only once. Kind 6 adds a file group for
 * download. Kind 8 pairs a group with its file context for symlink cleanup. Most other kinds keep
 * two synchronized weak-keyed listener maps. The toString and zza_2 methods switch on kind, and
 * the other methods cast the fields on the assumption that the instance was built with the
 * matching constructor.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class TaskDispatcher implements ne4, cf4, n05, Initializable {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Returns a message for an interface or an abstract class and null otherwise.
     * getInstanceCreator turns a non-null message into a DeferredError creator rather than
     * throwing.
     */
    public static String getInstantiationError(Class rawType) {
        int modifiers = rawType.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + rawType.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return StringUtils.concat("Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: ", rawType.getName(), "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#r8-abstract-class");
        }
        return null;
    }

    /**
     * Kind 0: primary is the database and secondary is a DatabaseExecutor built over that same
     * database.
     */
    public TaskDispatcher(WorkDatabase_Impl database) {
        this.kind = 0;
        this.primary = database;
        this.secondary = new DatabaseExecutor(database, 3);
    }

    /**
     * Kind 2 leaves both fields null. Every other kind gets two synchronized maps with weak keys,
     * which notifyListeners reads as listener-to-Boolean entries; the weak keys let listeners be
     * collected without being removed explicitly.
     */
    public TaskDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                break;
            default:
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                break;
        }
    }

    @Override
    public final void init() {
        ((LockHandle) this.primary).getClass();
        EmptyFuture emptyFuture = EmptyFuture.EMPTY;
    }

    public final void notifyListeners(boolean isSuccess, Status status) {
        HashMap hashMap;
        HashMap hashMap2;
        // Each map is copied under its own lock, so the loops below run without holding either
        // lock and cannot be disturbed by concurrent changes.
        synchronized (((Map) this.primary)) {
            hashMap = new HashMap((Map) this.primary);
        }
        synchronized (((Map) this.secondary)) {
            hashMap2 = new HashMap((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // On success every entry qualifies; on failure only entries whose value is true
            // qualify. The first qualifying entry in the first map reports and returns at once, so
            // in that case no listener in the second map is called.
            if (isSuccess || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                ErrorReporter.report();
                return;
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            // Each qualifying listener in the second map receives a StatusException that wraps the
            // given status.
            if (isSuccess || ((Boolean) entry2.getValue()).booleanValue()) {
                ((StatusListener) entry2.getKey()).onStatus(new StatusException(status));
            }
        }
    }

    @Override
    public final Object b_3() {
        // Builds a Uri from the context supplied through primary and the GroupKey produced by the
        // provider in secondary, under the "mdd_pds_config" configuration. A null result is
        // rejected before it is returned.
        Context context = ((ContextCreator) this.primary).getContext();
        GroupKey groupKey = (GroupKey) ((LazyProvider) this.secondary).b_3();
        Pattern namePattern = PatternHolder.PATTERN;
        ListHolder builder = new ListHolder(context);
        builder.setConfigName("mdd_pds_config");
        builder.setFileGroups(FileGroupConfig.createGroupsConfig("DiagFileGroups", groupKey));
        Uri build = builder.build();
        NullChecks2.checkReturnNotNull(build);
        return build;
    }

    /**
     * Lookup order: an exact-type entry in the primary map, then a raw-type entry (both report and
     * return null), then the EnumSet and EnumMap special cases, then a no-argument constructor,
     * then default collection and map creators, then an error for interfaces and abstract classes,
     * and last an unsafe creator or a thrower. Order matters: a declared ArrayList is served by
     * its own constructor, while the List interface is abstract, skips the constructor step and
     * lands on ListCreator.
     */
    public final ValueSupplier2 getInstanceCreator(yy5 typeToken, boolean tryUnsafe) {
        HashMap hashMap = (HashMap) this.primary;
        Type type = typeToken.b;
        Class rawType = typeToken.a;
        Object obj = hashMap.get(type);
        ValueSupplier2 valueSupplier2 = null;
        if (obj != null) {
            ErrorReporter.report();
            return null;
        }
        Object obj2 = hashMap.get(rawType);
        if (obj2 != null) {
            ErrorReporter.report();
            return null;
        }
        ValueSupplier2 specialCreator;
        if (EnumSet.class.isAssignableFrom(rawType)) {
            specialCreator = new ContextCreator(4, type);
        } else if (rawType == EnumMap.class) {
            specialCreator = new MigrationStatus(1, type);
        } else {
            specialCreator = null;
        }
        if (specialCreator != null) {
            return specialCreator;
        }
        RecursionGuard.enter((ArrayList) this.secondary);
        // Interfaces also carry the abstract modifier, so they skip the constructor step as well.
        if (!Modifier.isAbstract(rawType.getModifiers())) {
            try {
                Constructor declaredConstructor = rawType.getDeclaredConstructor((Class[]) null);
                jn6 reflectionAccessor = ReflectionAccessorHolder.INSTANCE;
                String str = null;
                try {
                    // If the constructor can't be made accessible, the failure message is kept and
                    // wrapped in a DeferredError instead of being thrown here.
                    declaredConstructor.setAccessible(true);
                } catch (Exception e) {
                    str = StringJoiner2.format("Failed making constructor '", ReflectionAccessorHolder.describe(declaredConstructor), "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: ", e.getMessage(), ReflectionAccessorHolder.stackTraceOf(e));
                }
                valueSupplier2 = str != null ? new DeferredError(str, 2) : new MigrationStatus(2, declaredConstructor);
            } catch (NoSuchMethodException e2) {
                // no no-argument constructor; fall through to the other creators
            }
            if (valueSupplier2 != null) {
                return valueSupplier2;
            }
        }
        // Collections take the first of ArrayList, LinkedHashSet, TreeSet and ArrayDeque that the
        // declared type accepts; a declared SortedSet, for example, rejects the first two and gets
        // SortedSetCreator. For maps, RuntimeFactory is chosen when the type accepts
        // StringKeyedMap and is either raw or has String as its first type argument. Otherwise the
        // choice falls to the LinkedHashMap, TreeMap, ConcurrentHashMap or ConcurrentSkipListMap
        // creator, in that order.
        ValueSupplier2 collectionApiCompatibilityFactory = Collection.class.isAssignableFrom(rawType) ? rawType.isAssignableFrom(ArrayList.class) ? new ListCreator(22) : rawType.isAssignableFrom(LinkedHashSet.class) ? new SetCreator(23) : rawType.isAssignableFrom(TreeSet.class) ? new SortedSetCreator(23) : rawType.isAssignableFrom(ArrayDeque.class) ? new MultiModuleRegistrar(23) : null : Map.class.isAssignableFrom(rawType) ? (!rawType.isAssignableFrom(StringKeyedMap.class) || ((type instanceof ParameterizedType) && (((ParameterizedType) type).getActualTypeArguments().length == 0 || TypeUtils.getRawType(((ParameterizedType) type).getActualTypeArguments()[0]) != String.class))) ? rawType.isAssignableFrom(LinkedHashMap.class) ? new LinkedHashMapCreator(22) : rawType.isAssignableFrom(TreeMap.class) ? new FlagSource(22) : rawType.isAssignableFrom(ConcurrentHashMap.class) ? new ConcurrentMapCreator(22) : rawType.isAssignableFrom(ConcurrentSkipListMap.class) ? new SkipListMapCreator(22) : null : new RuntimeFactory(22) : null;
        if (collectionApiCompatibilityFactory != null) {
            return collectionApiCompatibilityFactory;
        }
        // This is reached only when no constructor and no default creator apply, for example for a
        // custom interface.
        String instantiationError = getInstantiationError(rawType);
        if (instantiationError != null) {
            return new DeferredError(instantiationError, 3);
        }
        // Without unsafe allocation, the returned creator carries an "Unable to create instance"
        // message instead.
        if (tryUnsafe) {
            return new ContextCreator(5, rawType);
        }
        return new DeferredThrower(StringUtils.concat("Unable to create instance of ", String.valueOf(rawType), "; Register an InstanceCreator or a TypeAdapter for this type."), 4);
    }

    @Override
    public final void e(Throwable th) {
        // Failure callback: it logs the cause, then removes the group's symlink folder if one
        // exists. An IOException during this cleanup is only logged, so the callback itself never
        // throws it.
        LogUtil.errorWithCause(th, "%s: Unable to create symlink structure, cleaning up symlinks...", "FileGroupManager");
        try {
            // This reads back what the kind 8 constructor stored: the FileGroupContext in
            // secondary and the group in primary.
            FileGroupContext fileGroupContext = (FileGroupContext) this.secondary;
            Context context = (Context) fileGroupContext.context;
            GroupKey groupKey = (GroupKey) fileGroupContext.groupKey;
            DataFileGroupInternal group = (DataFileGroupInternal) this.primary;
            FileCache fileCache = (FileCache) fileGroupContext.fileCache;
            Uri symlinkFolder = SymlinkUtils.getSymlinkFolderUri(context, groupKey, group);
            if (fileCache.exists(symlinkFolder)) {
                Void result = (Void) fileCache.open(symlinkFolder, new SkipListMapCreator(19));
            }
        } catch (IOException e) {
            LogUtil.errorWithCause(e, "%s: Unable to clean up symlink structure after failure", "FileGroupManager");
        }
    }

    @Override
    public final pf4 executeChain(ExecutionChain executionChain) {
        // The chain is wrapped as a single step bound to this dispatcher. The resulting future's
        // listener runs on the executor held in secondary and carries the trace context captured
        // at call time. The listener is attached before start so that it is in place when the
        // future begins.
        ChainStep chainStep = new ChainStep(7, this);
        executionChain.getClass();
        l74 steps = l74.s(new ChainedCallable(executionChain, chainStep));
        ChainExecutor chainExecutor = new ChainExecutor(5);
        Executor executor = (Executor) this.secondary;
        int mode = SchedulerUtils.MODE;
        ExecutorHolder current = TraceScopes.current();
        PropagatingTask task = new PropagatingTask(current, 1, chainExecutor);
        ChainedFuture create = new ChainedFuture(steps, false);
        create.listener = new ListenerExecutor(create, task, executor, 1);
        create.start();
        return create;
    }

    @Override
    public final void n(Object result) {
        // The success result is discarded, so a successful callback does nothing.
        Void unused = (Void) result;
    }

    @Override
    public final String toString() {
        // Kinds 3 and 4 describe the wrapped callable, kind 5 prints its creator map, and any
        // other kind uses the default Object text.
        switch (this.kind) {
            case 3:
                return "propagating=[" + ((ne4) this.secondary) + "]";
            case 4:
                return ((ne4) this.secondary).toString();
            case 5:
                return ((HashMap) this.primary).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final pf4 zza_2() throws Exception {
        switch (this.kind) {
            case 3: {
                // Kind 3 swaps in the captured trace context, runs the callable, and then restores
                // the previous context. The restore happens both on a normal return and after
                // ExceptionHandler has seen a thrown error, so the caller's context always comes
                // back.
                ExecutorHolder executorHolder = (ExecutorHolder) this.primary;
                ExecutionContext executionContext = TraceScopes.currentState();
                ExecutorHolder swapContext = TraceScopes.swapContext(executionContext, executorHolder);
                ne4 callable = (ne4) this.secondary;
                pf4 call;
                try {
                    call = callable.zza_2();
                } catch (Throwable th) {
                    try {
                        ExceptionHandler.handle(th);
                        throw th;
                    } finally {
                        TraceScopes.swapContext(executionContext, swapContext);
                    }
                }
                TraceScopes.swapContext(executionContext, swapContext);
                call.getClass();
                return call;
            }
            case 4: {
                pf4 future;
                // Kind 4: the compareAndSet from NOT_RUN to STARTED succeeds for only one caller,
                // which runs the callable. Every later call instead gets the shared ff4.l future,
                // or a new ff4 if that is null.
                if (!((AtomicRunState) this.primary).compareAndSet(RunState.NOT_RUN, RunState.STARTED)) {
                    future = ff4.l;
                    if (future == null) {
                        future = new ff4();
                    }
                } else {
                    future = ((ne4) this.secondary).zza_2();
                }
                return future;
            }
            case 6: {
                MddTaskManager mddTaskManager = (MddTaskManager) this.primary;
                Object[] logArgs = new Object[6];
                logArgs[0] = "MobileDataDownload";
                FileGroupProto fileGroupProto = ((AddFileGroupRequest) this.secondary).fileGroup;
                logArgs[1] = fileGroupProto.getName();
                logArgs[2] = fileGroupProto.getVariant();
                logArgs[3] = fileGroupProto.getBuildId();
                logArgs[4] = "null";
                logArgs[5] = "null";
                LogUtil.info("%s: Adding for download group = '%s', variant = '%s', buildId = '%d' and associating it with account = '%s', variant = '%s'", logArgs);
                // A group with no owner is rebuilt with this app's package name as its owner. A
                // group owned by a different package is logged and answered with a FALSE future
                // without being added.
                if (!fileGroupProto.hasOwner()) {
                    MessageBuilder groupBuilder = (GroupBuilder) fileGroupProto.toBuilder();
                    String packageName = mddTaskManager.context.getPackageName();
                    groupBuilder.clear();
                    FileGroupProto.setOwnerPackage((FileGroupProto) groupBuilder.instance, packageName);
                    fileGroupProto = (FileGroupProto) groupBuilder.build();
                } else if (!mddTaskManager.context.getPackageName().equals(fileGroupProto.getOwnerPackage())) {
                    LogUtil.warn("%s: Added group = '%s' with wrong owner package: '%s' v.s. '%s' ", "MobileDataDownload", fileGroupProto.getName(), mddTaskManager.context.getPackageName(), fileGroupProto.getOwnerPackage());
                    return hm6.c(Boolean.FALSE);
                }
                DataFileGroupBuilder newBuilder = DataFileGroup.newBuilder();
                newBuilder.setName(fileGroupProto.getName());
                newBuilder.setOwnerPackage(fileGroupProto.getOwnerPackage());
                pf4 result;
                try {
                    // The group is converted by serializing it and reparsing the bytes as a
                    // DataFileGroupInternal. A parse failure produces a FALSE future instead of an
                    // exception.
                    byte[] byteArray = fileGroupProto.toByteArray();
                    ExtensionLookup emptyLookup = ExtensionLookup.EMPTY;
                    SchemaLookup schemaLookup = SchemaLookup.INSTANCE;
                    DataFileGroupInternal parseFrom = DataFileGroupInternal.parseFrom(byteArray, ExtensionLookup.DEFAULT);
                    Stream stream = fileGroupProto.getFilesList().stream().map(new FileMapper(parseFrom, 0));
                    ImmutableListType immutableListType = l74.f;
                    l74 files = (l74) stream.collect(ListCollectors.TO_LIST);
                    MessageBuilder internalBuilder = (InternalGroupBuilder) parseFrom.toBuilder();
                    // The parsed file list is cleared before the mapped files are added, so each
                    // file appears only once, in its FileMapper form.
                    internalBuilder.clear();
                    DataFileGroupInternal.clearFiles((DataFileGroupInternal) internalBuilder.instance);
                    internalBuilder.clear();
                    DataFileGroupInternal.addAllFiles((DataFileGroupInternal) internalBuilder.instance, files);
                    DataFileGroupInternal updatedGroup = (DataFileGroupInternal) internalBuilder.build();
                    TaskConfig taskConfig = mddTaskManager.config;
                    DataFileGroup build = (DataFileGroup) newBuilder.build();
                    ConcurrencyLimiter concurrencyLimiter = mddTaskManager.concurrencyLimiter;
                    taskConfig.getClass();
                    LogUtil.debug("%s addGroupForDownload %s", "MDDManager", build.getName());
                    // Preparation runs first. The download step then runs on the config's
                    // executor, and a handler for IOException, built on ConcurrencyLimiter(1) and
                    // run on executorService, is chained onto that result.
                    pf4 prepared = taskConfig.prepare();
                    DownloadStep downloadStep = new DownloadStep(taskConfig, updatedGroup, build, concurrencyLimiter, 3);
                    int mode = SchedulerUtils.MODE;
                    ExecutorHolder current = TraceScopes.current();
                    he4 transformed = hm6.g(prepared, new ExecutorTask(current, 3, downloadStep), taskConfig.executor);
                    Class<IOException> exceptionType = IOException.class;
                    ConcurrencyLimiter fallback = new ConcurrencyLimiter(1);
                    wf4 executorService = mddTaskManager.executorService;
                    ExecutorHolder current2 = TraceScopes.current();
                    result = hm6.a(transformed, exceptionType, new ExecutorTask(current2, 3, fallback), executorService);
                } catch (ProtoParseException e) {
                    LogUtil.warnWithCause(e, "%s: Unable to convert from DataFileGroup to DataFileGroupInternal.", "MobileDataDownload");
                    result = hm6.c(Boolean.FALSE);
                }
                return result;
            }
            default: {
                // Default kind: reads the results of the two futures held in primary and secondary
                // and returns an already-completed future that holds both groups as a pair.
                DataFileGroupInternal dataFileGroupInternal = (DataFileGroupInternal) hm6.h((pf4) this.primary);
                DataFileGroupInternal dataFileGroupInternal2 = (DataFileGroupInternal) hm6.h((pf4) this.secondary);
                return hm6.c(new FileGroupPair(dataFileGroupInternal, dataFileGroupInternal2));
            }
        }
    }

    /**
     * General constructor: the caller chooses the kind and must pass field values that match what
     * that kind's methods cast them to.
     */
    public TaskDispatcher(Object obj, int i, Object obj2) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    public TaskDispatcher(FileGroupContext instance, DataFileGroupInternal group) {
        // Kind 8 stores the group in primary and its context in secondary, which is what the
        // failure callback e reads.
        this.kind = 8;
        this.primary = group;
        this.secondary = instance;
    }

    public TaskDispatcher(SoundThemeManager soundThemeManager) {
        this.kind = 9;
        this.secondary = new FileGroupContext();
        this.primary = soundThemeManager;
        ConcurrentMapCreator.init();
    }

    /**
     * Kind 4 stores the run-state gate in primary and the guarded callable in secondary.
     */
    public TaskDispatcher(TaskSequencer sequencer, AtomicRunState runState, ne4 callable) {
        this.kind = 4;
        this.primary = runState;
        this.secondary = callable;
    }
}
