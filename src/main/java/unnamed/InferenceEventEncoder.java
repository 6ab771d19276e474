/*
 * A Converter shared through INSTANCE that writes an InferenceEvent into an ArgumentHolder as
 * three named fields. The fields are logEventKey, eventCount and inferenceDurationStats, tagged 1,
 * 2 and 3.
 */
package unnamed;

import java.io.IOException;

public final
class InferenceEventEncoder implements Converter {

    public final static InferenceEventEncoder INSTANCE=new InferenceEventEncoder();

    static{
         // Each descriptor pairs a field name with an immutable map from RetentionHint to its tag
         // number.
         logEventKey=new FieldDescriptor(
                     "logEventKey",
                     TypeRegistry3.immutableCopy(
                     TypeRegistry3.mapOf(RetentionHint.class,new FieldInfoFactoryC(1))
                     )
                     );
         eventCount = new FieldDescriptor(
                       "eventCount",
                        TypeRegistry3.immutableCopy(
                           TypeRegistry3.mapOf(RetentionHint.class,new FieldInfoFactoryC(2))
                           )
                        );
         inferenceDurationStats=new FieldDescriptor("inferenceDurationStats",
                TypeRegistry3.immutableCopy(
                TypeRegistry3.mapOf(RetentionHint.class,new FieldInfoFactoryC(3))
                )
                );
    }

    public
    static
    final FieldDescriptor logEventKey;


    public static final FieldDescriptor eventCount;

    public static final FieldDescriptor inferenceDurationStats;

    @Override
    public final void encode(Object input,Object fields) throws IOException{
        // input must be an InferenceEvent and fields an ArgumentHolder, or the cast throws
        // ClassCastException. Fields are added in tag order 1, 2, 3.
        InferenceEvent event=(InferenceEvent)input;
        ArgumentHolder dst=(ArgumentHolder)fields;
        dst.add(logEventKey,event.logEventKey);
        dst.add(eventCount,event.eventCount);
        dst.add(inferenceDurationStats,event.inferenceDurationStats);
    }
}
