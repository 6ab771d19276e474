/*
 * A value holder for a method's return type, value parameters, type parameters and errors. equals,
 * hashCode and toString are defined over those four fields, and hashCode and toString also carry
 * two fixed slots: a receiver type that is always null and a flag that is always false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MethodSignatureData {

    // Конструктор класса MethodSignatureData. Он принимает следующие параметры:
    public MethodSignatureData(KotlinType returnType, List valueParameters, ArrayList typeParameters, List errors) {
        //возвращаемый тип метода.
        this.returnType = returnType;
        // параметры метода.
        this.valueParameters = valueParameters;
        // параметры типа метода.
        this.typeParameters = typeParameters;
        // collection of errors.
        this.errors = errors;
    }
    public final List errors;
    public final List valueParameters;
    public final KotlinType returnType;
    public final ArrayList typeParameters;



    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (this != obj) {
            if (obj instanceof MethodSignatureData) {
                MethodSignatureData data = (MethodSignatureData) obj;
                // The fields are compared by calling equals on this instance's values, so all four
                // must be non-null here.
                if (this.returnType.equals(data.returnType) && this.valueParameters.equals(data.valueParameters) && this.typeParameters.equals(data.typeParameters) && this.errors.equals(data.errors)) {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }


    @Override
    public final int hashCode() {
        // A 31-multiplier chain over six slots, where the null receiver adds 0 and the false flag
        // adds Boolean.hashCode(false), which is 1237: ((((returnType·31 + 0)·31 +
        // valueParameters)·31 + typeParameters)·31 + 1237)·31 + errors. That is why returnType is
        // multiplied by 961.
        return this.errors.hashCode() + (Boolean.hashCode(false) + (this.typeParameters.hashCode() + (this.valueParameters.hashCode() + this.returnType.hashCode() * 961) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // receiverType and hasStableParameterNames are printed as the constants null and false,
        // matching the fixed slots in hashCode.
        return "MethodSignatureData(returnType=" + this.returnType + ", receiverType=null, valueParameters=" + this.valueParameters + ", typeParameters=" + this.typeParameters + ", hasStableParameterNames=false, errors=" + this.errors + ")";
    }


}
