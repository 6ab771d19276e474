/*
 * A model configuration fixed to the TRANSLATE base model and feature type, with subclasses naming
 * the model. Equality, hashing and toString all use the same three slots: a model name that is
 * always null, baseModel and modelType. Because of that, any two instances compare equal and hash
 * the same.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.EnumMap;

public abstract class ModelConfig {
    public final BaseModel baseModel;
    public final GenAiFeatureType modelType;

    public abstract String modelName();

    public ModelConfig() {
        // TextUtils.isEmpty(null) returns true, so the condition passed to the check is always
        // true.
        Preconditions2.check("One of cloud model name and base model cannot be empty", TextUtils.isEmpty(null));
        this.baseModel = BaseModel.TRANSLATE;
        this.modelType = GenAiFeatureType.TRANSLATE;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ModelConfig)) {
            return false;
        }
        ModelConfig moduleConfig = (ModelConfig) obj;
        // Equality.equal(null, null) stands for the model-name slot, which holds null on both
        // sides.
        return Equality.equal(null, null) && Equality.equal(this.baseModel, moduleConfig.baseModel) && Equality.equal(this.modelType, moduleConfig.modelType);
    }

    @Override
    public int hashCode() {
        // The array mirrors the slots compared in equals, so objects that are equal also have
        // equal hash codes.
        return Arrays.hashCode(new Object[]{null, this.baseModel, this.modelType});
    }

    @Override
    public final String toString() {
        ToStringBuilder builder = new ToStringBuilder(14);
        // Each entry is linked after the builder's current tail, and the tail ends on the last
        // entry. For example, the output lists modelName (null), then baseModel TRANSLATE, then
        // modelType TRANSLATE.
        Config2 nameEntry = new Config2(10, false);
        ((Config2) builder.tail).next = nameEntry;
        nameEntry.value = null;
        nameEntry.name = "modelName";
        Config2 baseModelEntry = new Config2(10, false);
        nameEntry.next = baseModelEntry;
        baseModelEntry.value = this.baseModel;
        baseModelEntry.name = "baseModel";
        Config2 modelTypeEntry = new Config2(10, false);
        baseModelEntry.next = modelTypeEntry;
        builder.tail = modelTypeEntry;
        modelTypeEntry.value = this.modelType;
        modelTypeEntry.name = "modelType";
        return builder.toString();
    }

    static {
        new EnumMap(BaseModel.class);
        new EnumMap(BaseModel.class);
    }
}
