/*
 * Serves three unrelated uses of one set of untyped fields, and the constructor decides which one
 * applies. With a Context and DetectorOptions, start() builds a native vision pipeline
 * configuration once, starts the pipeline and records success in dirty. With an int,
 * computeChanges reports which slots became positive or fell to zero since the previous report.
 * With the settings constructor, seen holds a SoundThemeManager for getAnnotationsClosure. The
 * static helpers and getNullabilityBounds classify Kotlin types by the lower and upper bounds of
 * flexible types.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.libraries.vision.visionkit.pipeline.AndroidAssetUtil;
import com.google.android.libraries.vision.visionkit.pipeline.alt.PipelineException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class PipelineDetector {

    /**
     * Holds the Context, the per-slot long counts or the Settings, depending on the constructor.
     */
    public final Object counts;
    /**
     * Holds the DetectorOptions, the per-slot last reported states or the SoundThemeManager,
     * depending on the constructor.
     */
    public final Object seen;
    /**
     * Holds the cached DetectorPipeline, the per-slot status output buffer or the SignatureData,
     * depending on the constructor.
     */
    public Object changes;
    public boolean initialized;
    public boolean dirty;

    public PipelineDetector(Context context, DetectorOptions options) {
        this.initialized = true;
        this.counts = context;
        this.seen = options;
    }

    /**
     * Counts start at zero and no slot counts as seen, so the first report gives 1 for every slot
     * whose count is already positive.
     */
    public PipelineDetector(int n) {
        this.counts = new long[n];
        this.seen = new boolean[n];
        this.changes = new int[n];
        Arrays.fill((long[]) this.counts, 0L);
        Arrays.fill((boolean[]) this.seen, false);
    }

    public PipelineDetector(Settings lc, boolean flags, SoundThemeManager block, SignatureData signature, boolean must) {
        this.counts = lc;
        this.dirty = flags;
        block.getClass();
        this.seen = block;
        this.changes = signature;
        this.initialized = must;
    }

    /**
     * Walks depth-first in pre-order: each node is added before its children, which childSelector
     * returns as an Iterable, or null for a leaf. The graph must be acyclic, because visited nodes
     * are not tracked.
     */
    public static void collectReachable(Object current, ArrayList result, FunctionAdapter childSelector) {
        result.add(current);
        Iterable children = (Iterable) childSelector.invoke(current);
        if (children != null) {
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                collectReachable(iterator.next(), result, childSelector);
            }
        }
    }

    /**
     * Tests the lower bound of a flexible type, or the type itself when not flexible, against the
     * read-only names first, then the upper bound against the mutable names; null means neither
     * matched.
     */
    public static MutabilityLevel getMutability(KotlinType type) {
        type.getClass();
        KotlinTypeBase declarationDescriptor;
        FlexibleType flexibleType = TypeUtils.asFlexible(type);
        if (flexibleType == null || (declarationDescriptor = TypeUtils.lowerBound(flexibleType)) == null) {
            declarationDescriptor = TypeUtils.asSimple(type);
            declarationDescriptor.getClass();
        }

        Classifier descriptor = declarationDescriptor.getClassifierType().getDeclaration();

        // Only class declarations have a qualified name; any other classifier gives a null name
        // for the map lookup.
        ClassDeclaration classDeclaration = descriptor instanceof ClassDeclaration ? (ClassDeclaration) descriptor : null;
        QualifiedName qualifiedName = classDeclaration != null ? DescriptorNames.qualifiedName(classDeclaration) : null;

        if (MutabilityMappings.readOnlyNames.containsKey(qualifiedName)) {
            return MutabilityLevel.READ_ONLY;
        } else {
            FlexibleType upperFlexibleType = TypeUtils.asFlexible(type);
            KotlinTypeBase upperDescriptor;
            if (upperFlexibleType == null || (upperDescriptor = TypeUtils.upperBound(upperFlexibleType)) == null) {
                upperDescriptor = TypeUtils.asSimple(type);
                upperDescriptor.getClass();
            }

            Classifier upperClassifier = upperDescriptor.getClassifierType().getDeclaration();

            ClassDeclaration upperDeclaration = upperClassifier instanceof ClassDeclaration ? (ClassDeclaration) upperClassifier : null;
            QualifiedName upperName = upperDeclaration != null ? DescriptorNames.qualifiedName(upperDeclaration) : null;

            return MutabilityMappings.mutableNames.containsKey(upperName) ? MutabilityLevel.MUTABLE : null;
        }
    }

    /**
     * NULLABLE if the lower bound is marked nullable, NOT_NULL if the upper bound is not. A
     * flexible type with a non-null lower and a nullable upper bound, such as a platform String,
     * gives null.
     */
    public static NullabilityLevel getNullability(KotlinType type) {
        type.getClass();
        LeafEntry bound;
        FlexibleType flexibleType = TypeUtils.asFlexible(type);
        if (flexibleType == null || (bound = TypeUtils.lowerBound(flexibleType)) == null) {
            bound = TypeUtils.asSimple(type);
            bound.getClass();
        }

        if (TypeUtils.isMarkedNullable(bound)) {
            return NullabilityLevel.NULLABLE;
        } else {
            FlexibleType upperFlexibleType = TypeUtils.asFlexible(type);
            LeafEntry upperBound;
            if (upperFlexibleType == null || (upperBound = TypeUtils.upperBound(upperFlexibleType)) == null) {
                upperBound = TypeUtils.asSimple(type);
                upperBound.getClass();
            }

            return !TypeUtils.isMarkedNullable(upperBound) ? NullabilityLevel.NOT_NULL : null;
        }
    }

    /** Derives the nullability of a Java type parameter from its upper bounds. */
    public WithMigrationStatus getNullabilityBounds(TypeParam t) {
        t.getClass();
        // Only JavaTypeParam instances are examined; any other parameter, an empty bound list or a
        // list made only of error types yields null.
        if (t instanceof JavaTypeParam) {
            List upperBounds = ((BoundedTypeParam) t).getUpperBounds();
            upperBounds.getClass();
            if (!upperBounds.isEmpty()) {
                Iterator boundIterator = upperBounds.iterator();

                // This loop only looks for the first bound that is not an error type; once one is
                // found, the body below always returns, so the loop never moves past it.
                while (boundIterator.hasNext()) {
                    if (!TypeUtils.isErrorType((KotlinType) boundIterator.next())) {
                        ArrayList annotatedBounds = new ArrayList();
                        Iterator candidates = upperBounds.iterator();

                        while (candidates.hasNext()) {
                            Object bound = candidates.next();
                            // Bounds with a definite nullability count as annotated; whether any
                            // exist decides between the declared bounds and the enhanced ones.
                            if (getNullability((KotlinType) bound) != null) {
                                annotatedBounds.add(bound);
                            }
                        }

                        // The enhanced bounds from BoundsSupplier are wrapped in a Lazy and are
                        // read only in the branch where no bound is annotated.
                        BoundsSupplier supplier = new BoundsSupplier(upperBounds, this);
                        Lazy enhancedBounds = DrawableFactory.createDrawable(LazyMode.NONE, supplier);

                        List chosenBounds;
                        if (!annotatedBounds.isEmpty()) {
                            Iterator firstIterator;
                            if (annotatedBounds.isEmpty() || !(firstIterator = annotatedBounds.iterator()).hasNext()) {
                                return new WithMigrationStatus(NullabilityLevel.FORCE_FLEXIBILITY, false);
                            }

                            ((KotlinType) firstIterator.next()).getClass();
                            // With at least one annotated bound the declared list is used
                            // unchanged, so the migration flag at the end comes out false.
                            chosenBounds = upperBounds;
                        } else {
                            // With no annotated bound, an empty enhanced list gives null;
                            // otherwise the enhanced list is used.
                            if (((List) enhancedBounds.getValue()).isEmpty()) {
                                return null;
                            }

                            List enhanced = (List) enhancedBounds.getValue();
                            Iterator firstIterator;
                            if (enhanced != null && enhanced.isEmpty() || !(firstIterator = enhanced.iterator()).hasNext()) {
                                return new WithMigrationStatus(NullabilityLevel.FORCE_FLEXIBILITY, true);
                            }

                            ((KotlinType) firstIterator.next()).getClass();
                            chosenBounds = (List) enhancedBounds.getValue();
                        }

                        // NULLABLE unless some bound is not nullable.
                        NullabilityLevel level = NullabilityLevel.NULLABLE;
                        // For example, bounds [String?, Comparable] give NOT_NULL because
                        // Comparable is not nullable, while [String?, Any?] stay NULLABLE.
                        if (chosenBounds == null || !chosenBounds.isEmpty()) {
                            Iterator iterator = chosenBounds.iterator();
                            while (iterator.hasNext()) {
                                if (!TypeUtils.isNullable((KotlinType) iterator.next())) {
                                    level = NullabilityLevel.NOT_NULL;
                                    break;
                                }
                            }
                        }

                        // The flag is true when the chosen list is a different object from the
                        // declared upperBounds, that is, when enhanced bounds decided the level.
                        return new WithMigrationStatus(level, chosenBounds != upperBounds);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Per-slot codes: 0 means unchanged, 1 means the count became positive and 2 means it fell to
     * zero. seen is updated so that the next run compares against this one.
     */
    public int[] computeChanges() {
        synchronized (this) {
            // Returns null unless dirty is set and initialized is clear; both are public, and the
            // int constructor leaves dirty false, so a caller must set it.
            if (!dirty || this.initialized) {
                return null;
            }
            // For example, counts [3, 0] with seen [false, true] give changes [1, 2] and leave
            // seen as [true, false].
            for (int i = 0, length = ((long[]) counts).length; i < length; i++) {
                boolean newState = ((long[]) counts)[i] > 0;
                boolean previousState = ((boolean[]) seen)[i];
                int currentStatus = 0;
                if (newState != previousState) {
                    if (!newState) {
                        currentStatus = 2;
                    } else {
                        currentStatus = 1;
                    }
                }
                ((int[]) changes)[i] = currentStatus;
                ((boolean[]) seen)[i] = newState;
            }
            // Later calls return null until a caller clears initialized and sets dirty again; the
            // returned array is the shared buffer, overwritten by the next run.
            this.initialized = true;
            this.dirty = false;
            return (int[]) this.changes;
        }
    }

    /**
     * Needs the settings constructor, since seen is cast to SoundThemeManager and its context to
     * ComponentsHolder.
     */
    public ArrayList getAnnotationsClosure(KotlinType type) {
        SoundThemeManager owner = (SoundThemeManager) this.seen;
        Lazy defaultsHolder = (Lazy) owner.builtinThemes;
        QualifierDefaults defaults = (QualifierDefaults) defaultsHolder.getValue();
        QualifierResolver resolver = ((ComponentsHolder) owner.context).qualifierResolver;
        type.getClass();
        // Qualifier defaults from the type's own annotations are merged into the built-in defaults
        // before the root node is built.
        defaults = QualifierResolver.extractDefaults(resolver, defaults, ((KotlinTypeBase) type).getAnnotations());

        TypeNode root = new TypeNode(type, defaults, null);
        FunctionAdapter childSelector = new FunctionAdapter(3, this);
        ArrayList result = new ArrayList(1);
        // The result holds the root TypeNode and then every node reachable through
        // FunctionAdapter(3, this), in depth-first order.
        collectReachable(root, result, childSelector);
        return result;
    }

    /**
     * Builds the pipeline on first use, starts it and waits until it is idle.
     *
     * @return A status result.
     */
    public TaskResult start() {
        // Needs the Context and DetectorOptions constructor: counts holds the Context, seen the
        // options, and changes caches the DetectorPipeline.
        DetectorOptions request = (DetectorOptions) this.seen;

        // dirty is set only after a successful start, so repeat calls return DONE without touching
        // native code.
        if (this.dirty) {
            return new TaskResult(0, Completion.DONE);
        }

        // The configuration is built only once; a call after a failed start reuses the cached
        // pipeline.
        if ((DetectorPipeline) this.changes == null) {
            // A failed native asset manager setup is only logged, and building goes on regardless.
            if (!AndroidAssetUtil.a((Context) this.counts)) {
                Log.d("PipelineManager", "Failed to initiate native asset manager.");
            }

            String graphName = request.graphName;
            String calculatorName = request.calculatorName;
            String gpuUseCaseName = request.gpuUseCaseName;
            boolean supportTemporal = request.supportTemporal;

            MessageBuilder pipelineBuilder = PipelineConfig.newBuilder();
            // Temporal support selects style 4, which the switch below maps to execution mode 5;
            // otherwise style 0 maps to mode 1.
            int pipelineStyle = supportTemporal ? 4 : 0;

            MessageBuilder prerequisitesBuilder = Prerequisites.newBuilder();
            MessageBuilder localPrerequisiteBuilder = LocalPrerequisite.newBuilder();

            // Each setter writes straight into the builder's message, so ensureMutable is called
            // before every write.
            localPrerequisiteBuilder.ensureMutable();
            LocalPrerequisite.setCalculatorName((LocalPrerequisite) localPrerequisiteBuilder.message, calculatorName);

            localPrerequisiteBuilder.ensureMutable();
            LocalPrerequisite.setGraphName((LocalPrerequisite) localPrerequisiteBuilder.message, graphName);

            localPrerequisiteBuilder.ensureMutable();
            LocalPrerequisite.setDefaultOptions((LocalPrerequisite) localPrerequisiteBuilder.message);

            localPrerequisiteBuilder.ensureMutable();
            LocalPrerequisite.setDefaultFlags((LocalPrerequisite) localPrerequisiteBuilder.message);

            // GPU options are attached only when a use case name is given; an empty name leaves
            // the local prerequisite without them.
            if (!gpuUseCaseName.isEmpty()) {
                MessageBuilder gpuOptionsBuilder = GpuOptions.newBuilder();

                MessageBuilder gpuE2EOptionsBuilder = GpuEndToEndOptions.newBuilder();

                gpuE2EOptionsBuilder.ensureMutable();
                GpuEndToEndOptions.setUseCaseName((GpuEndToEndOptions) gpuE2EOptionsBuilder.message, gpuUseCaseName);

                gpuOptionsBuilder.ensureMutable();
                GpuOptions.setEndToEndOptions((GpuOptions) gpuOptionsBuilder.message, (GpuEndToEndOptions) gpuE2EOptionsBuilder.build());

                localPrerequisiteBuilder.ensureMutable();
                LocalPrerequisite.setGpuOptions((LocalPrerequisite) localPrerequisiteBuilder.message, (GpuOptions) gpuOptionsBuilder.build());
            }

            prerequisitesBuilder.ensureMutable();
            Prerequisites.setLocal((Prerequisites) prerequisitesBuilder.message, (LocalPrerequisite) localPrerequisiteBuilder.build());

            int c = pipelineStyle;
            int num;
            // Only styles 0 and 4 can reach this switch, giving modes 1 and 5.
            switch (c) {
                case 0:
                    num = 1;
                    break;
                case 1:
                    num = 2;
                    break;
                case 2:
                    num = 3;
                    break;
                case 3:
                    num = 4;
                    break;
                case 4:
                    num = 5;
                    break;
                default:
                    num = 0;
                    break;
            }

            MessageBuilder modeBuilder = ExecutionMode.newBuilder();

            modeBuilder.ensureMutable();
            ExecutionMode.setMode((ExecutionMode) modeBuilder.message, num);

            prerequisitesBuilder.ensureMutable();
            Prerequisites.setMode((Prerequisites) prerequisitesBuilder.message, (ExecutionMode) modeBuilder.build());

            MessageBuilder lineBuilder = LineOptions.newBuilder();
            lineBuilder.ensureMutable();
            LineOptions.setDefaults((LineOptions) lineBuilder.message);

            prerequisitesBuilder.ensureMutable();
            Prerequisites.setLine((Prerequisites) prerequisitesBuilder.message, (LineOptions) lineBuilder.build());

            pipelineBuilder.ensureMutable();
            PipelineConfig.setPrerequisites((PipelineConfig) pipelineBuilder.message, (Prerequisites) prerequisitesBuilder.build());

            MessageBuilder adapterBuilder = AdapterOptions.newBuilder();
            adapterBuilder.ensureMutable();
            AdapterOptions.setDefaults((AdapterOptions) adapterBuilder.message);

            pipelineBuilder.ensureMutable();
            PipelineConfig.setAdapter((PipelineConfig) pipelineBuilder.message, (AdapterOptions) adapterBuilder.build());

            PipelineConfig pipelineConfig = (PipelineConfig) pipelineBuilder.build();
            this.changes = new DetectorPipeline(pipelineConfig);
        }

        try {
            com.google.android.libraries.vision.visionkit.pipeline.alt.a pipeline = (DetectorPipeline) this.changes;
            Require.notNull(pipeline);

            NativePipeline solution = pipeline.b;
            long handle = pipeline.c;
            // A zero handle means no live native pipeline; it is raised as PipelineException code
            // 9 and turned into a failed TaskResult below.
            if (handle == 0L) {
                throw new PipelineException(9, "Pipeline has been closed or was not initialized");
            }

            try {
                // Lets the native calls below be caught as PipelineException.
                if (false) {
                    throw (PipelineException) null;
                }
                solution.start(handle);
                solution.waitUntilIdle(pipeline.c);
            } catch (PipelineException e) {
                // If start or waitUntilIdle fails, the pipeline is stopped before the exception is
                // rethrown to the outer handler.
                solution.stop(pipeline.c);
                throw e;
            }
        } catch (PipelineException e) {
            // A failure comes back as a TaskResult with code 1 that wraps a RemoteException built
            // from the root cause message, not as a thrown exception.
            return new TaskResult(1, new Failure(new RemoteException("Failed to initialize detector. ".concat((String) e.getRootCauseMessage().b()))));
        }
        // Set only after the pipeline has reached idle, so a failed start is tried again on the
        // next call.
        dirty = true;
        return new TaskResult(0, Completion.DONE);
    }
}
