/*
 * Describes a property's setter. It names itself <set-propertyName>, returns the Unit type,
 * exposes exactly one value parameter, and points to an original setter that defaults to itself.
 * Null checks in the constructor and in createSetterParameter go through throwIntrinsicError,
 * which turns a numeric code into an exception naming the offending argument or method. The
 * valueParameter field must be assigned before getValueParameters is called.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PropertySetterDescriptorImpl extends AbstractPropertyAccessor {
    public final PropertySetterDescriptorImpl original;
    /**
     * Left null by the constructor; getValueParameters throws IllegalStateException until it is
     * set.
     */
    public ValueParameter valueParameter;

    /**
     * Builds the single setter parameter at index 0 with the fixed setter parameter name and the
     * given type and annotations, plus three false flags, nulls in the two nullable slots and
     * Config.NO_SOURCE; codes 8 and 9 report a null type or null annotations.
     */
    public static ValueParameter createSetterParameter(PropertySetterDescriptorImpl setterDescriptor, KotlinType type, Annotations annotations) {
        if (type == null) {
            throwIntrinsicError(8);
        }
        if (annotations == null) {
            throwIntrinsicError(9);
        }
        return new ValueParameter(setterDescriptor, null, 0, annotations, DefaultNames.SETTER_PARAMETER, type, false, false, false, null, Config.NO_SOURCE);
    }

    public PropertySetterDescriptorImpl(ScopedItems correspondingProperty, Annotations annotations, ClassModifier modality, Visibility visibility, boolean isDefault, boolean isExternal, boolean isInline, int kind, PropertySetterDescriptorImpl original, Config source) {
        // The name comes from the property name: a property called count gives the special name
        // <set-count>.
        super(modality, visibility, correspondingProperty, annotations, Binding.special("<set-" + correspondingProperty.getName() + ">"), isDefault, isExternal, isInline, kind, source);
        if (annotations == null) {
            throwIntrinsicError(1);
        }
        if (modality == null) {
            throwIntrinsicError(2);
        }
        if (visibility == null) {
            throwIntrinsicError(3);
        }
        // A kind of 0 counts as missing and is reported with code 4, just like a null reference.
        if (kind == 0) {
            throwIntrinsicError(4);
        }
        if (source == null) {
            throwIntrinsicError(5);
        }
        // A setter built without an original is its own original, so the final field is never null
        // once construction finishes.
        this.original = original != null ? original : this;
    }

    @Override
    public final Object accept(DescriptorVisitor visitor, Object data) {
        return visitor.visitPropertySetter(this, data);
    }

    @Override
    public final List getValueParameters() {
        if (this.valueParameter == null) {
            throw new IllegalStateException();
        }
        // Callers get an immutable one-element list, so they cannot add parameters through it.
        List singletonList = Collections.singletonList(this.valueParameter);
        if (singletonList == null) {
            throwIntrinsicError(11);
        }
        return singletonList;
    }

    @Override
    public final PropertySetterDescriptorImpl getOriginal() {
        PropertySetterDescriptorImpl propertySetterDescriptorImpl = this.original;
        if (propertySetterDescriptorImpl == null) {
            throwIntrinsicError(13);
        }
        return propertySetterDescriptorImpl;
    }

    @Override
    public final KotlinType getReturnType() {
        // The return type is fixed to Unit, looked up from the built-ins reached through this
        // descriptor.
        return AnnotationUtils.getBuiltIns(this).getUnitType();
    }

    @Override
    public final Listable getOriginalCallable() {
        return getOriginal();
    }

    @Override
    public final Descriptor getOriginalDescriptor() {
        return getOriginal();
    }

    @Override
    public final Collection getOverriddenDescriptors() {
        return collectOverridden(false);
    }

    public static void throwIntrinsicError(int i) {
        String format;
        switch (i) {
            case 10:
            case 11:
            case 12:
            case 13:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        int i2;
        switch (i) {
            case 10:
            case 11:
            case 12:
            case 13:
                i2 = 2;
                break;
            default:
                i2 = 3;
                break;
        }
        // The array size matches the placeholder count of the chosen format: 2 for the return
        // message and 3 for the argument message.
        Object[] objArr = new Object[i2];
        switch (i) {
            case 1:
            case 9:
                objArr[0] = "annotations";
                break;
            case 2:
                objArr[0] = "modality";
                break;
            case 3:
                objArr[0] = "visibility";
                break;
            case 4:
                objArr[0] = "kind";
                break;
            case 5:
                objArr[0] = "source";
                break;
            case 6:
                objArr[0] = "parameter";
                break;
            case 7:
                objArr[0] = "setterDescriptor";
                break;
            case 8:
                objArr[0] = "type";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                objArr[0] = "kotlin/reflect/jvm/internal/impl/descriptors/impl/PropertySetterDescriptorImpl";
                break;
            // Unlisted codes, such as 0, name correspondingProperty.
            default:
                objArr[0] = "correspondingProperty";
                break;
        }
        switch (i) {
            case 10:
                objArr[1] = "getOverriddenDescriptors";
                break;
            case 11:
                objArr[1] = "getValueParameters";
                break;
            case 12:
                objArr[1] = "getReturnType";
                break;
            case 13:
                objArr[1] = "getOriginal";
                break;
            default:
                objArr[1] = "kotlin/reflect/jvm/internal/impl/descriptors/impl/PropertySetterDescriptorImpl";
                break;
        }
        switch (i) {
            case 6:
                objArr[2] = "initialize";
                break;
            case 7:
            case 8:
            case 9:
                objArr[2] = "createSetterParameter";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                // Return-value messages have only two slots, so nothing is written here; index 2
                // would be out of bounds.
                break;
            default:
                objArr[2] = "<init>";
                break;
        }
        String format2 = String.format(format, objArr);
        switch (i) {
            case 10:
            case 11:
            case 12:
            case 13:
                throw new IllegalStateException(format2);
            default:
                throw new IllegalArgumentException(format2);
        }
    }
}
