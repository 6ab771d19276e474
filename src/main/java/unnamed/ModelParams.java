/*
 * A generated message type that holds tuning numbers, whose defaults come from the field
 * initializers, so DEFAULT carries them too. newInstance answers numbered requests with a marker
 * byte, a ClassHolder, a fresh instance, a builder or the shared DEFAULT.
 */
package unnamed;

public final class ModelParams extends GeneratedMessageBase {
    private int bitField0;
    private ModelParamsSettings subModel;
    private static final ModelParams DEFAULT = new ModelParams();

    @Override
    public final Object newInstance(int methodToInvoke, GeneratedMessageBase arg) {
        // Dispatch on methodToInvoke minus one: 1 gives (byte) 1, 3 a ClassHolder, 4 a new
        // instance, 5 a builder over DEFAULT and 6 DEFAULT; 2 and any other value give null.
        int i = methodToInvoke - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return null;
                        }

                        return DEFAULT;
                    }
                    return new ModelParamsBuilder(DEFAULT);
                }
                return new ModelParams();
            }

            Object[] objArr = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
            return new ClassHolder(
                    DEFAULT,
                    "",
                    objArr);
        }

        return (byte) 1;
    }

    static {
        // DEFAULT is declared above this block, so it is already constructed when registered.
        registerDefaultInstance(ModelParams.class, DEFAULT);
    }

    private float thresholdA = 0.6F;
    private float thresholdB = 0.5F;
    private float epsilon = 0.01F;
    private float shrinkage = 0.2F;
    private float maxRatio = 3.0F;
    private float decayA = 0.75F;
    private float decayB = 0.75F;
    private float dropRate = 0.25F;
    private float minWeight = 0.2F;
    private float sampleRate = 0.4F;
    private int maxIterations = 10;
    private float tolerance = 0.05F;
    private int depth = 3;
}
