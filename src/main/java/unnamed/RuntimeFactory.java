/*
 * One class implements many single-method interfaces, and the int type fixed at construction
 * selects the branch only in apply and create; the other instance methods ignore it. Static
 * helpers build Payload objects from hex text, strings or byte arrays and turn navigation entries
 * into non-null entries. The static fields hold a lazily created type-0 instance and shared
 * instances for types 2 to 8. Other methods register event encoders, build a scheduler
 * configuration, bind and unbind services with guards, and give a list preference its summary.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.ixlezo.accessimindreader.R;

import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class RuntimeFactory 
  implements OpenHelperFactory,
    RowMapper,
    InstanceFactory,
    KeySelector,
    FlagSource,
    SummarySource,
    MessageInfoSource,
    TypeSupport,
    AttributeSupplier,
    ChildrenSource,
    ValueSupplier2,
    ComponentCreator,
    Provider {
    /**
     * Set only by initialize, which creates it with type 0 on the first call.
     */
    public static RuntimeFactory sharedInstance;
    public static final Object lock = new Object();
    public static volatile RuntimeFactory instance;
    public final int type;
    public static RuntimeFactory primary;
    public static RuntimeFactory secondary;
    /**
     * Shared instances, one per type 2 to 8, are built when the class initializes; typeFive is the
     * one whose apply maps cursors, and typeSeven the one whose create builds a ConsumerSet.
     */
    public static final RuntimeFactory typeTwo = new RuntimeFactory(2);
    public static final RuntimeFactory typeThree = new RuntimeFactory(3);
    public static final RuntimeFactory typeFour = new RuntimeFactory(4);
    public static final RuntimeFactory typeFive = new RuntimeFactory(5);
    public static final RuntimeFactory typeSix = new RuntimeFactory(6);
    public static final RuntimeFactory typeSeven = new RuntimeFactory(7);
    public static final RuntimeFactory typeEight = new RuntimeFactory(8);
    /**
     * The type is not range-checked: in apply every value except 5 takes the byte[] branch, and in
     * create every value except 7, 23 and 24 builds a DoubleHolder.
     */
    public RuntimeFactory(int n){
        type = n;
    }
    
    /**
     * Type 1 takes the default branch in both apply and create.
     */
    public RuntimeFactory(){
        this.type = 1;
        new ConcurrentHashMap();
    }
    
    /**
     * Two characters become one byte, the first as the high four bits and the second as the low
     * four. If decode gives 1 and 15 for a pair, the byte is (1 << 4) + 15 = 31. Sums above 127
     * wrap when cast, so 255 is stored as -1.
     */
    public static Payload fromHex(String str){
        // Odd lengths cannot be split into pairs; such text is reported as an invalid argument,
        // and null is returned if the reporter returns.
        if (str.length() % 2 != 0) {
            ErrorReporter.invalidArgument("Unexpected hex string: ".concat(str));
            return null;
        }
        // Half as many bytes as characters: a 6-character string yields 3 bytes, and an empty
        // string yields an empty array.
        byte[] arr = new byte[str.length() / 2];
        for (int i = 0; i < arr.length; ++i) {
            int j = i * 2;
            int k = (HexDigits.decode(str.charAt(j)) << 4) + HexDigits.decode(str.charAt(j + 1));
            arr[i] = (byte)k;
        }
        return new Payload(arr);
    }
    
    public static Payload fromString(String str){
        // getClass() makes a null string fail here with NullPointerException before any encoding.
        str.getClass();
        Payload payload = new Payload(Objects.requireNonNull(str.getBytes(Charsets.DEFAULT)));
        // The source string is kept on the payload next to its encoded bytes.
        payload.text = str;
        return payload;
    }
    
    /**
     * An entry that is already a NonNullEntry comes back unchanged. Other entries get a new
     * NonNullEntry only when the checks below mark them resolvable; otherwise the result is null.
     * z is passed through to the result and also chooses which check applies to parameter
     * descriptors.
     */
    public static NonNullEntry resolveDependency(NavigationEntry cb, boolean z){
        boolean resolvable;
        cb.getClass();
        if (cb instanceof NonNullEntry) {
            return (NonNullEntry)cb;
        }
        cb.head();
        // Only entries whose head descriptor is a ParameterDescriptor, or captured entries, are
        // considered at all; everything else falls to resolvable = false.
        if ((cb.head().descriptor() instanceof ParameterDescriptor) || cb instanceof CapturedEntry) {
            final Descriptor descriptor = cb.head().descriptor();
            ParameterDescriptorImpl parameter = null;
            if (descriptor instanceof ParameterDescriptorImpl) {
                parameter = (ParameterDescriptorImpl)descriptor;
            }
            resolvable = true;
            // A ParameterDescriptorImpl that is not deferred stays resolvable with no further
            // test. In every other case, when z is set and the head is a parameter descriptor, the
            // nullability rules decide. Otherwise the entry is resolvable only when the first side
            // does not match under the primary check policy.
            if (parameter == null || parameter.deferred) {
                if (z && cb.head().descriptor() instanceof ParameterDescriptor) {
                    resolvable = NullabilityRules.isApplicable(cb);
                }
                else {
                    resolvable = !TypeMatcher.matches(CheckerProvider.DEFAULT.newContext(), SideResolver.getFirstSide(cb), CheckPolicy.PRIMARY);
                }
            }
        }
        else {
            resolvable = false;
        }
        if (resolvable) {
            // A flexible entry has the heads of both its bounds checked against each other before
            // the result is built from its first side.
            if (cb instanceof FlexibleEntry) {
                FlexibleEntry flexible = (FlexibleEntry)cb;
                NullChecks.verify(flexible.first.head(), flexible.second.head());
            }
            // The result is the first side with nullability switched off.
            return new NonNullEntry(SideResolver.getFirstSide(cb).withNullability(false), z);
        }
        return null;
    }
    
    /**
     * Copies the whole array into a new Payload, so later changes to the caller's array do not
     * reach it. The range checks run with offset 0 and count equal to the full length before the
     * copy.
     */
    public static Payload copyOfBytes(byte[] original){
        Payload shared = Payload.DEFAULT;
        final int length = original.length;
        RangeChecks.checkOffsetAndCount(original.length, 0L, length);
        IndexChecks.checkRange(length, original.length);
        final byte[] copy = Arrays.copyOfRange(original, 0, length);
        return new Payload(Objects.requireNonNull(copy));
    }
    
    /**
     * Synchronized on the class so that callers racing on the first call create only one instance;
     * later calls keep that instance.
     */
    public static synchronized void initialize(){
        if (sharedInstance == null) {
            sharedInstance = new RuntimeFactory(0);
        }
    }
    
    @Override
    public DatabaseOpenHelper createHelper(final PulseHolder pulseHolder){
        // Each field of the holder is cast to the type the helper needs, so a holder built with
        // other types fails here with ClassCastException.
        return new DatabaseHolder((Context)pulseHolder.context, (String)pulseHolder.name, (DatabaseConfig)pulseHolder.config, pulseHolder.mode);
    }
    
    @Override
    public Object apply(final Object o){
        // Only type 5 reads a cursor. Every other type returns the input cast to byte[], so a
        // non-array input throws ClassCastException and null passes through as null.
        switch (type) {
            default: {
                return (byte[])o;
            }
            case 5: {
                final Cursor cursor = (Cursor)o;
                StoreSetting setting = EventStoreSchema.DEFAULT;
                final ArrayList<BackendContext> list = new ArrayList<BackendContext>();
                // Each row gives the backend name from column 1, a priority code from column 2 and
                // optional Base64 extras from column 3; column 0 is not read.
                while (cursor.moveToNext()) {
                    final String string = cursor.getString(1);
                    byte[] extras = null;
                    // A null name stops the whole mapping: the error is reported and null is
                    // returned in place of the rows gathered so far.
                    if (string == null) {
                        Preconditions2.missingValue("Null backendName");
                        return null;
                    }
                    final EventPriority priority = PriorityCodes.fromValue(cursor.getInt(2));
                    final String string2 = cursor.getString(3);
                    if (string2 != null) {
                        // Flag 0 decodes standard Base64. A null column leaves extras null rather
                        // than empty.
                        extras = Base64.decode(string2, 0);
                    }
                    list.add(new BackendContext(string, extras, priority));
                }
                return list;
            }
        }
    }
    
    @Override
    public Object newInstance(){
        // A new DefaultState on every call; nothing is cached.
        return new DefaultState();
    }
    
    @Override
    public String keyOf(final Object o){
        // The key is the item's name field; a non-NamedItem input throws ClassCastException.
        return ((NamedItem)o).name;
    }
    
    @Override
    public Boolean getFlag(){
        // Returns null rather than true or false, so callers must treat the flag as unset.
        return null;
    }
    
    @Override
    public CharSequence provideSummary(final Preference preference){
        final ListPreference listPreference = (ListPreference)preference;
        final int j = listPreference.findIndexOfValue(listPreference.mValue);
        CharSequence charSequence;
        if (j >= 0 && listPreference.mEntries != null) {
            charSequence = listPreference.mEntries[j];
        }
        else {
            charSequence = null;
        }
        if (TextUtils.isEmpty(charSequence)) {
            return listPreference.mContext.getString(R.string.not_set);
        }
        // The index is looked up again; the value has not changed since the first lookup, so this
        // gives the same label.
        final int j2 = listPreference.findIndexOfValue(listPreference.mValue);
        if (j2 >= 0 && listPreference.mEntries != null) {
            return listPreference.mEntries[j2];
        }
        return null;
    }
    
    @Override
    public RawMessageInfo messageInfoFor(final Class o){
        // Calling this on any class throws IllegalStateException.
        throw new IllegalStateException("This should never be called.");
    }
    
    /**
     * Each event class is paired with the encoder instance that serializes it, in the order
     * listed; a class not listed here has no encoder from this method. Supporting a new event type
     * means adding one register line for it.
     */
    public void registerEncoders(final EncoderRegistry registry){
        registry.register(LogEvent1.class, LogEvent1Encoder.INSTANCE);
        registry.register(LogEvent2.class, LogEvent2Encoder.INSTANCE);
        registry.register(LogEvent3.class, LogEvent3Encoder.INSTANCE);
        registry.register(LogEvent4.class, LogEvent4Encoder.INSTANCE);
        registry.register(LogEvent5.class, LogEvent5Encoder.INSTANCE);
        registry.register(LogEvent6.class, LogEvent6Encoder.INSTANCE);
        registry.register(LogEvent7.class, LogEvent7Encoder.INSTANCE);
        registry.register(LogEvent8.class, LogEvent8Encoder.INSTANCE);
        registry.register(LogEvent9.class, LogEvent9Encoder.INSTANCE);
        registry.register(LogEvent10.class, LogEvent10Encoder.INSTANCE);
        registry.register(LogEvent11.class, LogEvent11Encoder.INSTANCE);
        registry.register(Preconditions4.class, Preconditions4Encoder.INSTANCE);
        registry.register(LogEvent13.class, LogEvent13Encoder.INSTANCE);
        registry.register(LogEvent14.class, LogEvent14Encoder.INSTANCE);
        registry.register(LogEvent15.class, LogEvent15Encoder.INSTANCE);
        registry.register(LogEvent16.class, LogEvent16Encoder.INSTANCE);
        registry.register(LogEvent17.class, LogEvent17Encoder.INSTANCE);
        registry.register(LogEvent18.class, LogEvent18Encoder.INSTANCE);
        registry.register(LogEvent19.class, LogEvent19Encoder.INSTANCE);
        registry.register(LogEvent20.class, LogEvent20Encoder.INSTANCE);
        registry.register(LogEvent21.class, NoOpThrowingConsumer.INSTANCE);
        registry.register(LogEvent22.class, TypeConverter.INSTANCE);
        registry.register(LogEvent23.class, LogEvent23Encoder.INSTANCE);
        registry.register(LogEvent24.class, LogEvent24Encoder.INSTANCE);
        registry.register(LogEvent25.class, LogEvent25Encoder.INSTANCE);
        registry.register(LogEvent26.class, ErrorThrowingConsumer.INSTANCE);
        registry.register(LogEvent27.class, LogEvent27Encoder.INSTANCE);
        registry.register(LogEvent28.class, LogEvent28Encoder.INSTANCE);
        registry.register(LogEvent29.class, LogEvent29Encoder.INSTANCE);
        registry.register(LogEvent30.class, LogEvent30Encoder.INSTANCE);
        registry.register(LogEvent31.class, ClassCastGuard.instance);
        registry.register(LogEvent32.class, LogEvent32Encoder.INSTANCE);
        registry.register(LogEvent33.class, LogEvent33Encoder.INSTANCE);
        registry.register(LogEvent34.class, ChainedRegistrar.INSTANCE);
        registry.register(LogEvent35.class, LogEvent35Encoder.INSTANCE);
        registry.register(LogEvent36.class, LogEvent36Encoder.INSTANCE);
        registry.register(LogEvent37.class, LogEvent37Encoder.INSTANCE);
        registry.register(LogEvent38.class, LogEvent38Encoder.INSTANCE);
        registry.register(LogEvent39.class, NoOpConverter.INSTANCE);
        registry.register(LogEvent40.class, LogEvent40Encoder.INSTANCE);
        registry.register(LogEvent41.class, LogEvent41Encoder.INSTANCE);
        registry.register(LogEvent42.class, ConfigCodecRegistrar.instance);
        registry.register(LogEvent43.class, LogEvent43Encoder.INSTANCE);
        registry.register(LogEvent44.class, LogEvent44Encoder.INSTANCE);
        registry.register(LogEvent45.class, LogEvent45Encoder.INSTANCE);
        registry.register(LogEvent46.class, LogEvent46Encoder.INSTANCE);
        registry.register(LogEvent47.class, LogEvent47Encoder.INSTANCE);
        registry.register(LogEvent48.class, SchemaRegistration.INSTANCE);
        registry.register(LogEvent49.class, MessageSerializerRegistrar.INSTANCE);
        registry.register(LogEvent50.class, LogEvent50Encoder.INSTANCE);
        registry.register(LogEvent51.class, LogEvent51Encoder.INSTANCE);
        registry.register(LogEvent52.class, LogEvent52Encoder.INSTANCE);
        registry.register(LogEvent53.class, LogEvent53Encoder.INSTANCE);
        registry.register(LogEvent54.class, LogEvent54Encoder.INSTANCE);
        registry.register(LogEvent55.class, LogEvent55Encoder.INSTANCE);
        registry.register(LogEvent56.class, LogEvent56Encoder.INSTANCE);
        registry.register(LogEvent57.class, SingletonHandler.INSTANCE);
        registry.register(LogEvent58.class, LogEvent58Encoder.INSTANCE);
        registry.register(LogEvent59.class, LogEvent59Encoder.INSTANCE);
        registry.register(LogEvent60.class, LogEvent60Encoder.INSTANCE);
        registry.register(LogEvent61.class, LogEvent61Encoder.INSTANCE);
        registry.register(LogEvent62.class, LogEvent62Encoder.INSTANCE);
        registry.register(LogEvent63.class, LogEvent63Encoder.INSTANCE);
        registry.register(LogEvent64.class, LogEvent64Encoder.INSTANCE);
        registry.register(LogEvent65.class, LogEvent65Encoder.INSTANCE);
        registry.register(LogEvent66.class, ChainDescriptorRegistry.INSTANCE);
        registry.register(LogEvent67.class, LogEvent67Encoder.INSTANCE);
        registry.register(LogEvent68.class, LogEvent68Encoder.INSTANCE);
        registry.register(LogEvent69.class, LogEvent69Encoder.INSTANCE);
        registry.register(LogEvent70.class, ProtoFieldRegistrar.INSTANCE);
        registry.register(LogEvent71.class, LogEvent71Encoder.INSTANCE);
        registry.register(LogEvent72.class, TypeValidator.INSTANCE);
        registry.register(LogEvent73.class, LogEvent73Encoder.INSTANCE);
        registry.register(SideResolver.class, SideResolverEncoder.INSTANCE);
        registry.register(LogEvent75.class, LogEvent75Encoder.INSTANCE);
        registry.register(LogEvent76.class, LogEvent76Encoder.INSTANCE);
        registry.register(LabelResolver.class, LabelResolverEncoder.INSTANCE);
        registry.register(LogEvent78.class, LogEvent78Encoder.INSTANCE);
        registry.register(ThemeUtils.class, ThemeUtilsEncoder.INSTANCE);
        registry.register(LogEvent80.class, TypeCheckedCoder.INSTANCE);
        registry.register(LogEvent81.class, LogEvent81Encoder.INSTANCE);
        registry.register(LogEvent82.class, DescriptorSchema.INSTANCE);
        registry.register(LogEvent83.class, ModelTypeBinder.INSTANCE);
        registry.register(LogEvent84.class, ReflectiveMemberValidator.INSTANCE);
        registry.register(LogEvent85.class, LogEvent85Encoder.INSTANCE);
        registry.register(LogEvent86.class, LogEvent86Encoder.INSTANCE);
        registry.register(LogEvent87.class, LogEvent87Encoder.INSTANCE);
        registry.register(LogEvent88.class, LogEvent88Encoder.INSTANCE);
        registry.register(LogEvent89.class, LogEvent89Encoder.INSTANCE);
        registry.register(LogEvent90.class, DescriptorRegistry6.INSTANCE);
        registry.register(LogEvent91.class, LogEvent91Encoder.INSTANCE);
        registry.register(LogEvent92.class, LogEvent92Encoder.INSTANCE);
        registry.register(LogEvent93.class, AltValidatorRegistry.INSTANCE);
        registry.register(LogEvent94.class, LogEvent94Encoder.INSTANCE);
        registry.register(LogEvent95.class, LogEvent95Encoder.INSTANCE);
        registry.register(LogEvent96.class, LogEvent96Encoder.INSTANCE);
        registry.register(LogEvent97.class, LogEvent97Encoder.INSTANCE);
        registry.register(LogEvent98.class, LogEvent98Encoder.INSTANCE);
        registry.register(LogEvent99.class, LogEvent99Encoder.INSTANCE);
        registry.register(LogEvent100.class, LogEvent100Encoder.INSTANCE);
        registry.register(LogEvent101.class, LogEvent101Encoder.INSTANCE);
        registry.register(LogEvent102.class, LogEvent102Encoder.INSTANCE);
        registry.register(NullChecks2.class, NullChecks2Encoder.INSTANCE);
        registry.register(LogEvent104.class, LogEvent104Encoder.INSTANCE);
        registry.register(LogEvent105.class, LogEvent105Encoder.INSTANCE);
        registry.register(LogEvent106.class, LogEvent106Encoder.INSTANCE);
        registry.register(LogEvent107.class, LogEvent107Encoder.INSTANCE);
        registry.register(LogEvent108.class, LogEvent108Encoder.INSTANCE);
        registry.register(LogEvent109.class, LogEvent109Encoder.INSTANCE);
        registry.register(LogEvent110.class, LogEvent110Encoder.INSTANCE);
        registry.register(LogEvent111.class, LogEvent111Encoder.INSTANCE);
        registry.register(LogEvent112.class, LogEvent112Encoder.INSTANCE);
        registry.register(ComparatorUtil.class, ComparatorUtilEncoder.INSTANCE);
        registry.register(LogEvent114.class, ErrorRegistrar.INSTANCE);
        registry.register(LogEvent115.class, SecondChainInstaller.INSTANCE);
        registry.register(LogEvent116.class, FieldSchemaRegistrar.INSTANCE);
        registry.register(LogEvent117.class, LogEvent117Encoder.INSTANCE);
        registry.register(LogEvent118.class, LogEvent118Encoder.INSTANCE);
        registry.register(LogEvent119.class, LogEvent119Encoder.INSTANCE);
        registry.register(LogEvent120.class, LogEvent120Encoder.INSTANCE);
        registry.register(LogEvent121.class, LogEvent121Encoder.INSTANCE);
        registry.register(LogEvent122.class, LogEvent122Encoder.INSTANCE);
        registry.register(LogEvent123.class, LogEvent123Encoder.INSTANCE);
        registry.register(LogEvent124.class, LogEvent124Encoder.INSTANCE);
        registry.register(LogEvent125.class, LogEvent125Encoder.INSTANCE);
        registry.register(LogEvent126.class, LogEvent126Encoder.INSTANCE);
        registry.register(LogEvent127.class, LogEvent127Encoder.INSTANCE);
        registry.register(LogEvent128.class, LogEvent128Encoder.INSTANCE);
        registry.register(LogEvent129.class, LogEvent129Encoder.INSTANCE);
        registry.register(LogEvent130.class, LogEvent130Encoder.INSTANCE);
        registry.register(LogEvent131.class, LogEvent131Encoder.INSTANCE);
        registry.register(LogEvent132.class, LogEvent132Encoder.INSTANCE);
        registry.register(LogEvent133.class, EmptyVisitor.INSTANCE);
        registry.register(LogEvent134.class, LogEvent134Encoder.INSTANCE);
        registry.register(LogEvent135.class, LogEvent135Encoder.INSTANCE);
        registry.register(LogEvent136.class, LogEvent136Encoder.INSTANCE);
        registry.register(LogEvent137.class, LogEvent137Encoder.INSTANCE);
        registry.register(LogEvent138.class, LogEvent138Encoder.INSTANCE);
        registry.register(LogEvent139.class, LogEvent139Encoder.INSTANCE);
        registry.register(LogEvent140.class, LogEvent140Encoder.INSTANCE);
        registry.register(LogEvent141.class, LogEvent141Encoder.INSTANCE);
        registry.register(LogEvent142.class, LogEvent142Encoder.INSTANCE);
        registry.register(LogEvent143.class, LogEvent143Encoder.INSTANCE);
        registry.register(LogEvent144.class, LogEvent144Encoder.INSTANCE);
        registry.register(LogEvent145.class, LogEvent145Encoder.INSTANCE);
        registry.register(LogEvent146.class, LogEvent146Encoder.INSTANCE);
        registry.register(LogEvent147.class, LogEvent147Encoder.INSTANCE);
        registry.register(LogEvent148.class, LogEvent148Encoder.INSTANCE);
        registry.register(LogEvent149.class, LogEvent149Encoder.INSTANCE);
        registry.register(LogEvent150.class, LogEvent150Encoder.INSTANCE);
        registry.register(LogEvent151.class, LogEvent151Encoder.INSTANCE);
        registry.register(LogEvent152.class, LogEvent152Encoder.INSTANCE);
        registry.register(LogEvent153.class, LogEvent153Encoder.INSTANCE);
        registry.register(LogEvent154.class, LogEvent154Encoder.INSTANCE);
        registry.register(LogEvent155.class, LogEvent155Encoder.INSTANCE);
        registry.register(LogEvent156.class, LogEvent156Encoder.INSTANCE);
        registry.register(LogEvent157.class, LogEvent157Encoder.INSTANCE);
        registry.register(LogEvent158.class, TypeRegistry.INSTANCE);
        registry.register(LogEvent159.class, LogEvent159Encoder.INSTANCE);
        registry.register(LogEvent160.class, LogEvent160Encoder.INSTANCE);
        registry.register(LogEvent161.class, LogEvent161Encoder.INSTANCE);
        registry.register(LogEvent162.class, TagSchemaHolder.INSTANCE);
        registry.register(LogEvent163.class, LogEvent163Encoder.INSTANCE);
        registry.register(LogEvent164.class, LogEvent164Encoder.INSTANCE);
        registry.register(LogEvent165.class, LogEvent165Encoder.INSTANCE);
        registry.register(LogEvent166.class, LogEvent166Encoder.INSTANCE);
        registry.register(LogEvent167.class, LogEvent167Encoder.INSTANCE);
        registry.register(LogEvent168.class, ClassSerializerRegistrar.INSTANCE);
        registry.register(LogEvent169.class, LogEvent169Encoder.INSTANCE);
        registry.register(LogEvent170.class, LogEvent170Encoder.INSTANCE);
        registry.register(LogEvent171.class, LogEvent171Encoder.INSTANCE);
        registry.register(LogEvent172.class, LogEvent172Encoder.INSTANCE);
        registry.register(LogEvent173.class, LogEvent173Encoder.INSTANCE);
        registry.register(LogEvent174.class, LogEvent174Encoder.INSTANCE);
        registry.register(LogEvent175.class, LogEvent175Encoder.INSTANCE);
        registry.register(LogEvent176.class, LogEvent176Encoder.INSTANCE);
        registry.register(LogEvent177.class, ThrowingBiConsumer.INSTANCE);
        registry.register(LogEvent178.class, LogEvent178Encoder.INSTANCE);
        registry.register(LogEvent179.class, LogEvent179Encoder.INSTANCE);
        registry.register(LogEvent180.class, LogEvent180Encoder.INSTANCE);
        registry.register(LogEvent181.class, LogEvent181Encoder.INSTANCE);
        registry.register(LogEvent182.class, LogEvent182Encoder.INSTANCE);
        registry.register(LogEvent183.class, LogEvent183Encoder.INSTANCE);
        registry.register(LogEvent184.class, SingleClassThrower.INSTANCE);
        registry.register(LogEvent185.class, LogEvent185Encoder.INSTANCE);
        registry.register(LogEvent186.class, LogEvent186Encoder.INSTANCE);
        registry.register(LogEvent187.class, LogEvent187Encoder.INSTANCE);
        registry.register(LogEvent188.class, LogEvent188Encoder.INSTANCE);
        registry.register(LogEvent189.class, LogEvent189Encoder.INSTANCE);
        registry.register(LogEvent190.class, LogEvent190Encoder.INSTANCE);
        registry.register(LogEvent191.class, LogEvent191Encoder.INSTANCE);
        registry.register(LogEvent192.class, ArrayClassConverter.INSTANCE);
        registry.register(LogEvent193.class, LogEvent193Encoder.INSTANCE);
        registry.register(LogEvent194.class, LogEvent194Encoder.INSTANCE);
        registry.register(LogEvent195.class, LogEvent195Encoder.INSTANCE);
        registry.register(LogEvent196.class, LogEvent196Encoder.INSTANCE);
        registry.register(ServiceLocator.class, ServiceLocatorEncoder.INSTANCE);
        registry.register(LogEvent198.class, ClassRegistration.INSTANCE);
        registry.register(LogEvent199.class, LogEvent199Encoder.INSTANCE);
        registry.register(LogEvent200.class, ClassRegistrar.INSTANCE);
    }
    
    @Override
    public Object get(){
        // Builds the scheduler configuration. DEFAULT gets the pair 30000 and 86400000 and HIGHEST
        // gets 1000 and 86400000, both with no flags. VERY_LOW gets 86400000 twice and requires
        // the unmetered-network and device-idle flags.
        final TimeSource timeSource = new TimeSource(17);
        final HashMap map = new HashMap();
        final Set emptySet = Collections.emptySet();
        if (emptySet != null) {
            final PriorityConfig defaultConfig = new PriorityConfig(30000L, 86400000L, emptySet);
            map.put(EventPriority.DEFAULT, defaultConfig);
            if (emptySet != null) {
                final PriorityConfig highestConfig = new PriorityConfig(1000L, 86400000L, emptySet);
                map.put(EventPriority.HIGHEST, highestConfig);
                if (emptySet != null) {
                    final Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SchedulerFlag[] { SchedulerFlag.NETWORK_UNMETERED, SchedulerFlag.DEVICE_IDLE })));
                    if (unmodifiableSet != null) {
                        final PriorityConfig veryLowConfig = new PriorityConfig(86400000L, 86400000L, unmodifiableSet);
                        map.put(EventPriority.VERY_LOW, veryLowConfig);
                        // The map holds three priorities. If EventPriority gains more values, this
                        // check reports an invalid state and null is returned, so every new
                        // priority needs its own entry above.
                        if (map.keySet().size() < EventPriority.values().length) {
                            ErrorReporter.invalidState("Not all priorities have been configured");
                            return null;
                        }
                        new HashMap();
                        return new SchedulerConfig(timeSource, map);
                    }
                    else {
                        Preconditions2.missingValue("Null flags");
                    }
                }
                else {
                    Preconditions2.missingValue("Null flags");
                }
            }
            else {
                Preconditions2.missingValue("Null flags");
            }
        }
        else {
            Preconditions2.missingValue("Null flags");
        }
        return null;
    }
    
    @Override
    public boolean isSupported(final Class clazz){
        // Reports every class as unsupported.
        return false;
    }
    
    /**
     * Unbinding a connection that is not bound, or unbinding it twice, makes unbindService throw
     * IllegalArgumentException. That exception and the two others listed are swallowed, so this
     * call can be repeated without failing.
     */
    public void unbindSafely(final Context context, final TrackedConnection connection){
        try {
            context.unbindService(connection);
        }
        catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ex) {}
    }
    
    /**
     * Binds the intent's service unless its package is in the stopped state, and returns false
     * without binding in that case. An intent with no explicit component skips the check.
     */
    public boolean bindServiceSafely(Context context, final String s, final Intent intent, TrackedConnection connection, Executor executor){
        final ComponentName component = intent.getComponent();
        checkStopped: {
            if (component != null) {
                final String packageName = component.getPackageName();
                "com.google.android.gms".equals(packageName);
                // A package the package manager cannot find is not treated as stopped, so binding
                // is still attempted.
                try {
                    // 0x200000 marks an application in the stopped state
                    if ((CacheHolder.getInstance(context).cache.getPackageManager().getApplicationInfo(packageName, 0).flags & 0x200000) == 0) {
                        break checkStopped;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    break checkStopped;
                }
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        if (executor == null) {
            executor = null;
        }
        // From API level 29, a given executor selects the executor-based bind. Otherwise, or with
        // a null executor, the plain bindService call is used with the fixed flags value 4225.
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return ForegroundNotifier.bindWithExecutor(context, intent, executor, connection);
        }
        return context.bindService(intent, connection, 4225);
    }
    
    @Override
    public Iterable elementsOf(final Object o){
        // The node's list is returned as an Iterable; the property keys are read but play no part
        // in the result.
        final AccessibilityNode node = (AccessibilityNode)o;
        final PropertyKey[] keys = PropertyKeys.KEYS;
        return node.getList().toIterable();
    }
    
    @Override
    public Object create(final DependencyContainer container){
        final int type = this.type;
        Object created = null;
        switch (type) {
            default: {
                created = new DoubleHolder();
                break;
            }
            case 24: {
                created = new ServiceClient((ClientDependency)container.get(ClientDependency.class));
                break;
            }
            case 23: {
                created = new LazyBinding(BoundService.class, container.getProvider(BoundServiceSource.class));
                break;
            }
            case 7: {
                return new ConsumerSet(container.setOf(ConsumerEntry.class));
            }
        }
        return created;
    }
    
    @Override
    public FileAttribute supplyAttribute(){
        AttributeSupplier supplier = FileAttributeDefaults.SHARED;
        return PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString(""));
    }
    
    @Override
    public Object get2(){
        return new FlagValue(true);
    }
}
