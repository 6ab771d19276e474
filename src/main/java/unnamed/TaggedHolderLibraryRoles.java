/*
 * The roles of TaggedHolder that belong to library copies with no place in the running program:
 * the dex constant writer (kinds 7 and 8), the Kotlin annotation reader and argument matcher (kind
 * 4), the attribute chain links (kind 17), the work database tag queries (kind 29 and others), the
 * fragment lifecycle dispatcher (kind 11), the WebSocket handshake callback, the emoji EditText
 * helper (kind 5), the constraint set parser, the protobuf extension writer (kind 12), the bottom
 * sheet insets callback, the card padding setter, the renderer option guard, the nullability
 * states cache (kind 19), the service entry list (kind 15) and a component backup-store provider.
 * Their types are absent from the tree, so these members were taken out of TaggedHolder as they
 * were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TaggedHolderLibraryRoles implements
        EmojiSpanCallback, ChainLink, InsetsListener, ValueProvider, HttpCallback {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * General constructor that stores both slots exactly as given; appendTail uses it to build a
     * kind 17 chain link.
     */
    public TaggedHolderLibraryRoles(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 16 gets a fresh EntryStore in secondary.
     */
    public TaggedHolderLibraryRoles(int kind) {
        this.kind = kind;
        switch (kind) {
            case 16:
                secondary = new EntryStore();
                return;
            default:
                return;
        }
    }

    // Interns every constant, descending into nested arrays.
    public static void internConstants(DexContainer file, ConstantValue value) {
        // Arrays are never interned themselves; each element is visited recursively, so nested
        // arrays reduce to their leaf constants. Example: an array holding a string and an inner
        // array of two ints interns three values.
        if (value instanceof ConstantArray) {
            ConstantList list = ((ConstantArray) value).list;
            int length = list.items.length;
            for (int i = 0; i < length; i++) {
                internConstants(file, (ConstantValue) list.get(i));
            }
            return;
        }
        file.intern(value);
    }

    /**
     * Maps each constant class to the tag that writeArrayValue places in the low five bits of an
     * element's header byte. An unknown class is logged and reported as 0, the same tag as a byte.
     */
    public static int typeTagOf(ConstantValue value) {
        if (value instanceof ByteConstant) {
            return 0;
        }
        if (value instanceof ShortConstant) {
            return 2;
        }
        if (value instanceof CharConstant) {
            return 3;
        }
        if (value instanceof IntConstant) {
            return 4;
        }
        if (value instanceof LongConstant) {
            return 6;
        }
        if (value instanceof FloatConstant) {
            return 16;
        }
        if (value instanceof DoubleConstant) {
            return 17;
        }
        if (value instanceof StringConstant) {
            return 23;
        }
        if (value instanceof TypeConstant) {
            return 24;
        }
        if (value instanceof FieldRefConstant) {
            return 25;
        }
        if (value instanceof MethodRefConstant) {
            return 26;
        }
        if (value instanceof ConstantArray) {
            return 28;
        }
        if (value instanceof NullConstant) {
            return 30;
        }
        if (value instanceof BooleanConstant) {
            return 31;
        }
        AppLog.error("Shouldn't happen");
        return 0;
    }

    /**
     * An empty list yields the shared EMPTY instance, so all empty values are one object; a
     * non-empty list is handed to a new ListValue.
     */
    public static ListValue listValueOf(List list) {
        if (list.isEmpty()) {
            return ListValue.EMPTY;
        }
        return new ListValue(list);
    }

    /**
     * Checks that an argument read back from stored metadata fits the expected parameter type.
     * CLASS arguments pass when the classifier is not a ClassInfo or is the kClass class. ARRAY
     * arguments must be an ArrayArgumentValue whose elements each match recursively. Every other
     * kind compares the argument's type in this module with expectedType.
     */
    public boolean matchesArgument(ArgumentValue argument, TypeRef expectedType, ArgumentProto annotation) {
        ModuleInfo module = (ModuleInfo) primary;
        ArgumentKind type = annotation.kind;

        if (type != ArgumentKind.CLASS) {
            if (type != ArgumentKind.ARRAY) {
                return Equality.areEqual(argument.getType(module), expectedType);
            }
            if (argument instanceof ArrayArgumentValue) {
                Object elements = ((ArrayArgumentValue) argument).value;
                if (((List) elements).size() == annotation.elements.size()) {
                    TypeRef parameterType = module.builtIns().arrayElementType(expectedType);
                    // When the expected type yields no array element type, the argument cannot
                    // match.
                    if (parameterType == null) {
                        return false;
                    }
                    Collection collection = (Collection) elements;
                    collection.getClass();
                    // Indices run from 0 to size - 1. For an empty array the range yields no
                    // value, so the loop below returns true at once after the size and
                    // element-type checks.
                    IntStepSequence range = new ClosedIntRange(0, collection.size() - 1, 1);
                    if (range instanceof Collection && ((Collection) range).isEmpty()) {
                        return true;
                    }
                    Iterator iterator = range.iterator();
                    ArgumentValue element;
                    ArgumentProto elementArgument;
                    // Walks the indices in order and stops at the first element that fails,
                    // returning false. When the iterator runs out, every element has matched and
                    // the result is true.
                    do {
                        IntRangeIterator it = (IntRangeIterator) iterator;
                        if (!it.hasNextValue) {
                            return true;
                        }
                        int index = it.nextInt();
                        element = (ArgumentValue) ((List) elements).get(index);
                        elementArgument = (ArgumentProto) annotation.elements.get(index);
                        elementArgument.getClass();
                    } while (matchesArgument(element, parameterType, elementArgument));
                    return false;
                }
            }
            // Reached when the argument is not an array value or its length differs from the
            // stored element list. failWith reports the argument, and false is returned if that
            // call comes back.
            StateErrors.failWith(argument, "Deserialized ArrayValue should have the same number of elements as the original array value: ");
            return false;
        } else {
            // For CLASS arguments the expected type's classifier decides; any classifier that is
            // not a ClassInfo is accepted without further checks.
            ClassifierRef classifier = expectedType.typeConstructor().classifier();
            ClassInfo parameterDescriptor;
            if (classifier instanceof ClassInfo) {
                parameterDescriptor = (ClassInfo) classifier;
            } else {
                parameterDescriptor = null;
            }

            if (parameterDescriptor == null) {
                return true;
            }

            SimpleName javaClassId = KnownClasses.defaultName;
            if (KnownClasses.isClass(parameterDescriptor, BuiltInNames.kClass)) {
                return true;
            }

            return false;
        }
    }

    /**
     * Chain variant (kind 17): primary is the root ChainNode and secondary the rest of the chain.
     * Lookups such as this one consult only the root.
     */
    @Override
    public int indexOfEntry(int entry) {
        ChainNode root = (ChainNode) primary;
        return root.indexOfEntry(entry);
    }

    /**
     * Returns the root node's sequence; the tail in secondary is not consulted.
     */
    @Override
    public ValueSequence asSequence() {
        ChainNode root = (ChainNode) primary;
        return root.asSequence();
    }

    /**
     * Asks the tail to take the new node. A non-null answer replaces the tail and keeps this
     * holder; null collapses the result to the bare root node and drops the tail.
     */
    @Override
    public Chain withTail(Chain node) {
        Chain tip = (Chain) secondary;
        Chain extended = tip.withTail(node);
        if (extended != null) {
            this.secondary = extended;
            return this;
        } else {
            return (ChainNode) primary;
        }
    }

    /**
     * NumberKeyListener instances and listeners already wrapped are returned unchanged, and a null
     * listener stays null. Any other listener is wrapped in an EmojiAwareKeyListener, so wrapping
     * twice never nests wrappers.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) return keyListener;
        ((TaggedDelegateLibraryRoles) ((DateSelector) secondary).delegate).getClass();
        if (keyListener instanceof EmojiAwareKeyListener) return keyListener;
        if (keyListener == null) return null;
        if (keyListener instanceof NumberKeyListener) return keyListener;
        return new EmojiAwareKeyListener(keyListener);
    }

    /**
     * Returns the distinct tags of one work spec in cursor order, or an empty list when it has
     * none.
     */
    public ArrayList queryTagsForWorkSpec(String workSpecId) {
        WorkDatabase database = (WorkDatabase_Impl) this.primary;
        BoundQuery statement = BoundQuery.obtain(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id is bound as SQL NULL. Because = never matches NULL in SQL, that query returns
        // no rows and the result is an empty list.
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }

        database.b();
        Cursor cursor = database.i(statement);

        ArrayList message;
        try {
            // Presized to the row count, so adding each tag never grows the list.
            message = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                String string = cursor.getString(0);
                message.add(string);
            }
        } finally {
            cursor.close();
            statement.release();
        }

        return message;
    }

    /**
     * Runs the insert between c() and j(), with g() in finally. If insert throws, j() is skipped
     * but g() still runs.
     */
    public void insertWorkSpec(WorkEntity spec) {
        WorkDatabase database = (WorkDatabase_Impl) this.primary;
        database.b();
        database.c();

        try {
            ((InsertAdapter) this.secondary).insert(spec);
            database.j();
        } finally {
            database.g();
        }
    }

    /**
     * If this holder is the target, primary becomes root.withValue(value). Otherwise the tail
     * handles the call, and a null from the tail collapses the result to the root alone, as in
     * withTail.
     */
    @Override
    public Chain replaceValue(ChainLink node, ChainValue value) {
        if (node == this) {
            this.primary = ((ChainNode) this.primary).withValue(value);
            return this;
        } else {
            Chain updated = ((Chain) this.secondary).replaceValue(node, value);
            if (updated != null) {
                this.secondary = updated;
                return this;
            } else {
                return (ChainNode) this.primary;
            }
        }
    }

    /**
     * Reads index 14 of the styled attribute set, and a missing value counts as true. The
     * TypedArray is recycled in finally before the value is applied, so it is released even if
     * reading fails.
     */
    public void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = ((EditText) primary).getContext().obtainStyledAttributes(attrs, ThemeAttrs.editTextAttributes, defStyleAttr, 0);

        boolean haptic;
        try {
            haptic = array.hasValue(14) ? array.getBoolean(14, true) : true;
        } finally {
            array.recycle();
        }

        applyHapticToggle(haptic);
    }

    /**
     * A null delegate yields null. Otherwise the delegate is wrapped in an
     * EmojiAwareInputConnection bound to the EditText held by the DateSelector's delegate, unless
     * it already is one, so a connection is never wrapped twice.
     */
    public EmojiAwareInputConnection wrapInputConnection(InputConnection delegate, EditorInfo outAttrs) {
        DateSelector intercept = (DateSelector) secondary;
        InputConnection wrapped;
        if (delegate == null) {
            intercept.getClass();
            wrapped = null;
        } else {
            TaggedDelegateLibraryRoles inputState = (TaggedDelegateLibraryRoles) intercept.delegate;
            inputState.getClass();
            wrapped = !(delegate instanceof EmojiAwareInputConnection) ? new EmojiAwareInputConnection(outAttrs, delegate, (EditText) inputState.primary) : delegate;
        }

        return (EmojiAwareInputConnection) wrapped;
    }

    /**
     * Reads one constraint set from a parser positioned at its start tag. The first "id" attribute
     * names the set; the loop then consumes child tags until the constraint set closes, and the
     * collected constraints are stored under that id in the SparseArray in secondary. Without an
     * "id" attribute nothing is parsed or stored.
     */
    public void parseConstraints(Context context, XmlResourceParser parser) {
        ConstraintSetData layoutConstraint = new ConstraintSetData();
        int attributeCount = parser.getAttributeCount();

        for (int i = 0; i < attributeCount; i++) {
            String attributeName = parser.getAttributeName(i);
            String attributeValue = parser.getAttributeValue(i);
            // Only the first id attribute is handled; the return at the end of this block skips
            // any later attributes.
            if (attributeName != null && attributeValue != null && "id".equals(attributeName)) {
                int viewId;
                // A value containing a slash is resolved by name as an id resource of this
                // package. A value without one leaves viewId at -1 for the numeric parse below.
                if (attributeValue.contains("/")) {
                    String name = attributeValue.substring(attributeValue.indexOf(47) + 1);
                    viewId = context.getResources().getIdentifier(name, "id", context.getPackageName());
                } else {
                    viewId = -1;
                }

                // Falls back to parsing everything after the first character as an integer. A
                // one-character value is logged and viewId stays -1, and Integer.parseInt throws
                // NumberFormatException for a non-numeric remainder.
                if (viewId == -1) {
                    if (attributeValue.length() > 1) {
                        viewId = Integer.parseInt(attributeValue.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }

                try {
                    ConstraintEntry baseConstraint = null;
                    // Event types are the XmlPullParser constants: 0 is start of document, 1 is
                    // end of document and ends the loop, 2 is a start tag and 3 an end tag. Other
                    // events are ignored.
                    parsing:
                    for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                        switch (eventType) {
                            case 0:
                                parser.getName();
                                break;
                            case 2:
                                // Constraint, Guideline, Barrier and ConstraintOverride open a new
                                // entry, and only the override passes true. The other known tags
                                // fill one section of the open entry and throw a RuntimeException
                                // with the line number when none is open. Start tags are matched
                                // case-sensitively.
                                switch (parser.getName()) {
                                    case "Layout":
                                        if (baseConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }

                                        baseConstraint.layout.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Motion":
                                        if (baseConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }

                                        baseConstraint.motion.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "ConstraintOverride":
                                        baseConstraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), true);
                                        break;
                                    case "PropertySet":
                                        if (baseConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }

                                        baseConstraint.propertySet.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Transform":
                                        if (baseConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }

                                        baseConstraint.transform.fill(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Guideline":
                                        baseConstraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        baseConstraint.layout.isGuideline = true;
                                        break;
                                    case "CustomAttribute":
                                    case "CustomMethod":
                                        if (baseConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }

                                        CustomAttributeParser.parse(context, parser, baseConstraint.customAttributes);
                                        break;
                                    case "Barrier":
                                        baseConstraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        baseConstraint.layout.helperType = 1;
                                        break;
                                    case "Constraint":
                                        baseConstraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                // End tags are matched in lower case. Closing a constraint,
                                // guideline or override stores the open entry under its own viewId
                                // and clears it, so the next child must open a new one. Closing
                                // the constraint set leaves the loop.
                                switch (parser.getName().toLowerCase(Locale.ROOT)) {
                                    case "guideline":
                                    case "constraint":
                                    case "constraintoverride":
                                        layoutConstraint.constraints.put(baseConstraint.viewId, baseConstraint);
                                        baseConstraint = null;
                                        break;
                                    case "constraintset":
                                        break parsing;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (XmlPullParserException e) {
                    // Parse and read errors are only printed, and the constraints gathered so far
                    // are still stored under viewId below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ((SparseArray) this.secondary).put(viewId, layoutConstraint);
                return;
            }
        }
    }

    /**
     * Builds an ArgumentValue from a stored proto according to its kind. A null kind, or one not
     * handled below, ends in an IllegalStateException that names the actual kind and expectedType.
     */
    public ArgumentValue readAnnotationArgument(TypeRef expectedType, ArgumentProto value, StringTable nameResolver) {
        value.getClass();
        nameResolver.getClass();
        boolean isUnsigned = ArgumentFlags.IS_UNSIGNED.get(value.flags);
        ArgumentKind type = value.kind;
        if (type != null) {
            switch (type) {
                case BYTE: {
                    // Integral kinds narrow the stored long by cast and keep only its low bits.
                    // Example: intValue 300 read as BYTE becomes 44, since 300 - 256 = 44. With
                    // the unsigned flag, the same narrowed value is wrapped as an
                    // UnsignedArgument.
                    byte byteValue = (byte) (int) value.intValue;
                    if (isUnsigned) {
                        return new UnsignedArgument(byteValue);
                    }
                    return new ByteArgument(byteValue);
                }
                case CHAR: {
                    Character charValue = (char) (int) value.intValue;
                    return new CharArgument(charValue);
                }
                case SHORT: {
                    short shortValue = (short) (int) value.intValue;
                    if (isUnsigned) {
                        return new UnsignedArgument(shortValue);
                    }
                    return new ShortArgument(shortValue);
                }
                case INT: {
                    int intValue = (int) value.intValue;
                    if (isUnsigned) {
                        return new UnsignedArgument(intValue);
                    }
                    return new IntArgument(intValue);
                }
                case LONG: {
                    long longValue = value.intValue;
                    if (isUnsigned) {
                        return new UnsignedArgument(longValue);
                    }
                    return new LongArgument(longValue);
                }
                case FLOAT: {
                    float floatValue = value.floatValue;
                    return new PrimitiveArgument(floatValue);
                }
                case DOUBLE: {
                    double doubleValue = value.doubleValue;
                    return new PrimitiveArgument(doubleValue);
                }
                case BOOLEAN: {
                    // Any non-zero stored value reads as true, so both 2 and -1 give true.
                    Boolean booleanValue = value.intValue != 0L;
                    return new PrimitiveArgument(booleanValue);
                }
                case STRING: {
                    // STRING, CLASS and ENUM hold indices that are resolved through nameResolver
                    // rather than inline text.
                    String string = nameResolver.getString(value.stringIndex);
                    return new StringArgument(string);
                }
                case CLASS: {
                    ClassRef classRef = ClassRefs.resolve(nameResolver, value.classIndex);
                    int dimensions = value.arrayDimensions;
                    return new ClassArgument(classRef, dimensions);
                }
                case ENUM: {
                    ClassRef enumClass = ClassRefs.resolve(nameResolver, value.classIndex);
                    SimpleName entryName = SimpleName.of(nameResolver.getString(value.enumEntryIndex));
                    return new EnumArgument(enumClass, entryName);
                }
                case ANNOTATION: {
                    AnnotationProto annotation = value.annotation;
                    annotation.getClass();
                    // Nested annotations go through readAnnotation, which uses this holder's
                    // module and resolver, so this method needs the kind 4 variant.
                    AnnotationInfo info = readAnnotation(annotation, nameResolver);
                    return new AnnotationArgument((Object) info);
                }
                case ARRAY: {
                    Iterable valuesList = value.elements;
                    valuesList.getClass();
                    int size = IterableUtils.sizeHint(valuesList);
                    ArrayList elements = new ArrayList<>(size);
                    for (ArgumentProto elem : (Iterable<ArgumentProto>) valuesList) {
                        // Each element is read with the module's any type as its expected type;
                        // the expected array type itself is kept on the returned
                        // TypedArrayArgument.
                        SimpleTypeRef anyType = ((ModuleInfo) primary).builtIns().anyType();
                        elem.getClass();
                        elements.add(readAnnotationArgument(anyType, elem, nameResolver));
                    }
                    return new TypedArrayArgument(elements, expectedType);
                }
                default:
                    break;
            }
        }
        String message = ("Unsupported annotation argument type: " + value.kind + " (expected " + expectedType + ")").toString();
        throw new IllegalStateException(message);
    }

    /**
     * Acts only when the enabled state actually changes. Before switching, the helper's init
     * callback, if any, is removed from the EmojiRegistry. Enabling then refreshes the EditText
     * with the registry's current load state.
     */
    public void applyHapticToggle(boolean enabled) {
        TextHelper nav = (TextHelper) ((TaggedDelegateLibraryRoles) ((DateSelector) secondary).delegate).secondary;
        if (nav.enabled != enabled) {
            if (nav.initCallback != null) {
                EmojiRegistry manager = EmojiRegistry.getInstance();
                EmojiInitCallback callback = nav.initCallback;
                manager.getClass();
                Checks.requireNonNull(callback, "initCallback cannot be null");
                // The removal runs under the registry's write lock, which is released in finally
                // even if removal throws.
                ReentrantReadWriteLock lock = manager.lock;
                ((ReadWriteLock) lock).writeLock().lock();

                try {
                    manager.initCallbacks.remove(callback);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }

            nav.enabled = enabled;
            if (enabled) {
                TextHelper.refresh(nav.editText, EmojiRegistry.getInstance().getLoadState());
            }
        }
    }

    /**
     * Stores the caller's padding and applies it added to the base padding. Example: base (4, 4,
     * 4, 4) and user (10, 0, 10, 0) give (14, 4, 14, 4).
     */
    public void setBoundsWithPadding(int left, int top, int right, int bottom) {
        CardFrame manager = (CardFrame) secondary;
        manager.userPadding.set(left, top, right, bottom);
        Rect padding = manager.basePadding;
        CardFrame.applyPadding(manager, left + padding.left, top + padding.top, right + padding.right, bottom + padding.bottom);
    }

    /**
     * Writes primary only while the options in secondary are unlocked; once they are locked, the
     * write is refused through Errors.illegalState. The property argument is only null-checked.
     */
    public void setIfNotReadonly(PropertyRef property, Object value) {
        property.getClass();
        if (!((RendererOptionsState) this.secondary).locked) {
            this.primary = value;
        } else {
            Errors.illegalState("Cannot modify readonly DescriptorRendererOptions");
        }
    }

    /**
     * Writes a constant array as a ULEB128 element count followed by one encoded value per
     * element. Each value is a header byte, with the tag from typeTagOf in its low five bits and
     * extra bits above them such as a byte count minus one or a boolean, then any payload.
     * Annotations appear only when logging is requested and the writer annotates; nested arrays
     * are always written with logging off.
     */
    public void writeArrayValue(ConstantArray value, boolean logging) {
        ByteOutput writer = (ByteOutput) this.secondary;
        boolean annotate = logging && writer.annotates();
        ConstantList list = value.list;
        int elementCount = list.items.length;
        if (annotate) {
            writer.annotate("  size: ".concat(HexStrings.toHex(elementCount)));
        }

        // The count comes before the elements, so a reader knows how many encoded values follow.
        writer.writeUleb128(elementCount);

        for (int index = 0; index < elementCount; index++) {
            ConstantValue elementValue = (ConstantValue) list.get(index);
            if (annotate) {
                // Each annotation line shows the element's hex index, then either "null" or its
                // type name and readable form.
                writer.annotate(new StringBuilder("  [").append(Integer.toHexString(index)).append("] ")
                        .append(typeTagOf(elementValue) == 30 ? "null" : elementValue.typeName() + " " + elementValue.toHuman()).toString());
            }

            DexContainer encoder = (DexContainer) this.primary;
            int valueType = typeTagOf(elementValue);
            // Byte, short, long and int tags fall through to the signed encoding at the end of the
            // loop. Char, float, double, references and the remaining tags are handled in the
            // branches below.
            if (valueType != 0 && valueType != 6 && valueType != 2) {
                if (valueType == 3) {
                    // Char values go through writeUnsigned with their literal bits.
                    EncodedValueWriter.writeUnsigned(writer, valueType, ((LiteralBitsConstant) elementValue).longBits());
                    continue;
                }
                if (valueType != 4) {
                    if (valueType != 16) {
                        if (valueType != 17) {
                            switch (valueType) {
                                case 21: {
                                    ProtoIdSection protoSection = encoder.protoSection;
                                    Errors.unsupported();
                                    return;
                                }
                                case 22: {
                                    encoder.getClass();
                                    Errors.unsupported();
                                    return;
                                }
                                case 23:
                                    // String, type, field and method constants are written as
                                    // their index in the matching section of the DexContainer, so
                                    // each must be resolvable there when this runs.
                                    EncodedValueWriter.writeUnsigned(writer, valueType, encoder.stringSection.indexOf((StringConstant) elementValue));
                                    continue;
                                case 24:
                                    EncodedValueWriter.writeUnsigned(writer, valueType, encoder.typeSection.indexOf((TypeConstant) elementValue));
                                    continue;
                                case 25:
                                    EncodedValueWriter.writeUnsigned(writer, valueType, encoder.fieldSection.indexOf((FieldRefConstant) elementValue));
                                    continue;
                                case 26:
                                    EncodedValueWriter.writeUnsigned(writer, valueType, encoder.methodSection.indexOf((MethodRefConstant) elementValue));
                                    continue;
                                case 27:
                                    Errors.unsupported();
                                    return;
                                case 28:
                                    // A nested array writes its tag byte with no extra bits, then
                                    // its own count and elements recursively.
                                    writer.writeByte(valueType);
                                    this.writeArrayValue((ConstantArray) elementValue, false);
                                    continue;
                                case 29:
                                    writer.writeByte(valueType);
                                    Errors.unsupported();
                                    return;
                                case 30:
                                    // Null needs no payload, because the tag byte alone encodes
                                    // it.
                                    writer.writeByte(valueType);
                                    continue;
                                case 31:
                                    // The boolean is folded into the header's upper bits and no
                                    // payload follows. Example: value 1 gives (1 << 5) | 31 = 63,
                                    // while value 0 gives 31.
                                    writer.writeByte(((BooleanConstant) elementValue).value << 5 | valueType);
                                    continue;
                                default:
                                    AppLog.error("Shouldn't happen");
                                    return;
                            }
                        }
                        // Double bits are handed to writeRightAligned unchanged.
                        EncodedValueWriter.writeRightAligned(writer, valueType, ((DoubleConstant) elementValue).bits);
                        continue;
                    }
                    // Float bits are shifted into the upper 32 bits of a long, so
                    // writeRightAligned sees them where a double's high half would be.
                    EncodedValueWriter.writeRightAligned(writer, valueType, (long) ((FloatConstant) elementValue).bits << 32);
                    continue;
                }
            }
            // Signed integral value: write only as many low bytes as the sign requires.
            long bits = ((LiteralBitsConstant) elementValue).longBits();
            // Counts the bytes a sign-extended value needs. XOR with the sign mask turns leading
            // sign bits into zeros, and 72 leaves room for one sign bit before rounding up to
            // whole bytes. Example: 200 has 56 leading zeros, so (72 - 56) >> 3 = 2 bytes, because
            // its top bit needs a sign byte. 127 needs 1, and -1 becomes 0 after XOR, giving (72 -
            // 64) >> 3 = 1.
            int byteCount = 72 - Long.numberOfLeadingZeros(bits >> 63 ^ bits) >> 3;
            // Header byte: the tag in the low five bits and byteCount - 1 above it. Example: int
            // 200 gives 4 | (1 << 5) = 36, followed by 0xC8 and 0x00, least significant byte
            // first.
            writer.writeByte(valueType | byteCount - 1 << 5);
            for (; byteCount > 0; byteCount--) {
                writer.writeByte((byte) (int) bits);
                bits >>= 8;
            }
        }

        // Closes the annotation block only when one was opened at the top.
        if (annotate) {
            writer.endAnnotation();
        }
    }

    /**
     * Writes, in ascending field number, every pending extension whose number is below
     * fieldNumber, so the caller can interleave extensions with its regular fields. The next
     * unwritten entry stays in secondary between calls and the iterator stays in primary. Example:
     * extensions 5, 9 and 20 with fieldNumber 10 write 5 and 9 and leave 20 pending for a later
     * call.
     */
    public void writeFieldsBelow(int fieldNumber, CodedOutput output) {
        Iterator fields = (Iterator) this.primary;

        while (true) {
            Map.Entry entry = (Map.Entry) this.secondary;
            if (entry == null || ((ExtensionField) entry.getKey()).number >= fieldNumber) {
                return;
            }

            ExtensionField field = (ExtensionField) ((Map.Entry) this.secondary).getKey();
            Object value = ((Map.Entry) this.secondary).getValue();
            FieldSet descriptor = FieldSet.DEFAULT;
            WireFieldType type = field.type;
            int number = field.number;
            // Repeated fields write a tag before each element. Group elements are bracketed by a
            // start-group tag (wire type 3) and an end-group tag (wire type 4) instead of a length
            // prefix.
            if (field.repeated) {
                for (Object elem : (List) value) {
                    if (type == WireFieldType.GROUP) {
                        LiteMessage lite = (LiteMessage) elem;
                        output.writeTag(number, 3);
                        lite.writeTo(output);
                        output.writeTag(number, 4);
                        continue;
                    }
                    output.writeTag(number, type.wireType);
                    FieldSet.writeElement(output, type, elem);
                }
            } else if (type == WireFieldType.GROUP) {
                LiteMessage lite = (LiteMessage) value;
                output.writeTag(number, 3);
                lite.writeTo(output);
                output.writeTag(number, 4);
            } else {
                output.writeTag(number, type.wireType);
                FieldSet.writeElement(output, type, value);
            }

            // Advances to the next entry, or clears the slot when the iterator is exhausted, so
            // the check at the top returns on the next pass.
            if (fields.hasNext()) {
                this.secondary = (Map.Entry) fields.next();
                continue;
            }
            this.secondary = null;
        }
    }

    /**
     * Returns this holder when the root node holds the value, and null otherwise; the tail is not
     * searched.
     */
    @Override
    public ChainLink contextFor(ChainValue value) {
        ChainNode root = (ChainNode) primary;
        return root.containsValue(value) ? this : null;
    }

    @Override
    public Chain rest() {
        return (Chain) secondary;
    }

    /**
     * Collects emoji spans lazily. A span whose flags include the 4 bit is skipped. The first
     * accepted span creates the SpannableWrapper over the text, using the text itself when it is
     * already Spannable and a new SpannableString otherwise. Every call returns true, so the
     * caller keeps offering spans.
     */
    @Override
    public boolean applySpan(CharSequence text, int start, int end, EmojiMetadataRef span) {
        if ((span.flags & 4) > 0) {
            return true;
        }
        // The wrapper is created only once and later spans are added to it; getResult therefore
        // returns null when no span was accepted.
        if ((SpannableWrapper) this.primary == null) {
            Spannable spannable = text instanceof Spannable
                    ? (Spannable) text
                    : new SpannableString(text);
            this.primary = new SpannableWrapper(spannable);
        }
        ((SpanFactory) this.secondary).getClass();
        EmojiSpanImpl span63 = new EmojiSpanImpl(span);
        ((SpannableWrapper) this.primary).setSpan(span63, start, end, 33);
        return true;
    }

    /**
     * Removing this holder itself returns a TaggedDelegateLibraryRoles over root.copy() and the same tail.
     * Removing any other node rewrites the tail in place and keeps this holder.
     */
    @Override
    public Chain withoutNode(ChainLink node) {
        if (this == node) {
            return new TaggedDelegateLibraryRoles(((ChainNode) this.primary).copy(), (Chain) this.secondary);
        } else {
            this.secondary = ((Chain) this.secondary).withoutNode(node);
            return this;
        }
    }

    /**
     * A null tail leaves just the root. Otherwise a new kind 17 holder joins the root to the given
     * chain, and this holder's own tail is not carried over.
     */
    @Override
    public Chain appendTail(Chain node) {
        ChainNode root = (ChainNode) primary;
        return node != null ? new TaggedHolderLibraryRoles(root, 17, node) : root;
    }

    /**
     * The chain's value is its root's value.
     */
    @Override
    public ChainValue value() {
        ChainNode root = (ChainNode) primary;
        return root.value();
    }

    /**
     * Membership is checked on the root alone.
     */
    @Override
    public boolean containsValue(ChainValue value) {
        ChainNode root = (ChainNode) primary;
        return root.containsValue(value);
    }

    /**
     * Lifecycle forwarding for the kind 11 variant. The event is first sent to the parent
     * fragment's manager with its recursive flag set to true, so ancestors hear of it before this
     * registry's callback list is examined. With an empty list, nothing else happens.
     */
    public void dispatchActivityResult(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchActivityResult(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Configuration changes follow the same order: parent manager first, then the callback list,
     * which does nothing when empty.
     */
    public void dispatchConfigChange(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchConfigChange(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Forwards pre-attach to the parent fragment's manager before the callback list is consulted.
     * registry.host must be non-null, because its activity is read first.
     */
    public void dispatchPreAttach(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        FragmentRegistry registry = (FragmentRegistry) this.primary;
        HostActivity hostActivity = registry.host.activity;
        HostedFragment parent = registry.parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchPreAttach(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Destroy events go to the parent fragment's manager first, with the recursive flag true.
     */
    public void dispatchDestroy(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchDestroy(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * The low-memory notice goes to the parent manager first; an empty callback list ends the call
     * there.
     */
    public void dispatchLowMemory(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchLowMemory(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * A failed handshake call fails the session with the exception and no response.
     */
    @Override
    public void onFailure(HttpCall call, IOException e) {
        ((WebSocketSession) primary).fail(e, (HttpResponse) null);
    }

    /**
     * Completes the WebSocket upgrade. It validates the response and opens the streams, negotiates
     * the extension header and closes with code 1010 if the negotiation is unacceptable. It then
     * starts the streams, notifies the listener and enters the read loop.
     */
    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        ResponseExchange exchange = response.exchange;
        StreamPair streams;

        // If the upgrade check or stream creation throws, the session fails with the response, the
        // response is closed quietly and the exchange is finished; nothing else runs.
        try {
            ((WebSocketSession) primary).checkUpgrade(response, exchange);
            streams = exchange.newStreams();
        } catch (IOException ioe) {
            ((WebSocketSession) primary).fail(ioe, response);
            HttpUtil.closeQuietly(response);
            if (exchange != null) {
                exchange.finish(true, true, (IOException) null);
            }

            return;
        }

        HeaderList headers = response.headers;
        int size = headers.size();
        // watchJavaScriptExtensions marks header content the client will not accept. That covers
        // an unknown extension or parameter, a repeated extension or parameter, a value on a
        // no_context_takeover flag, or a window-bits value that is missing or not an integer.
        boolean watchJavaScriptExtensions = false;
        boolean permessageDeflate = false;
        boolean clientNoContextTakeover = false;
        boolean serverNoContextTakeover = false;
        Integer clientMaxWindowBits = null;
        Integer serverMaxWindowBits = null;

        // Parse every Sec-WebSocket-Extensions header; anything unknown or repeated is flagged.
        for (int i = 0; i < size; i++) {
            if (StringChecks.equalsIgnoreCase(headers.name(i), "Sec-WebSocket-Extensions")) {
                String header = headers.value(i);
                int pos = 0;

                while (pos < header.length()) {
                    // Each extension runs up to the next comma, and its name runs up to the first
                    // semicolon, trimmed. pos then moves past that semicolon, so parameters are
                    // read from there up to the comma.
                    int commaIndex = HttpUtil.delimiterOffsetDefault(header, ',', pos, 0, 4);
                    int semicolonIndex = HttpUtil.delimiterOffset(header, ';', pos, commaIndex);
                    int start = HttpUtil.trimStart(pos, semicolonIndex, header);
                    int end = HttpUtil.trimEnd(start, semicolonIndex, header);
                    String extensionName = header.substring(start, end);
                    pos = semicolonIndex + 1;
                    if (extensionName.equalsIgnoreCase("permessage-deflate")) {
                        if (permessageDeflate) {
                            watchJavaScriptExtensions = true;
                        }

                        permessageDeflate = true;

                        while (pos < commaIndex) {
                            semicolonIndex = HttpUtil.delimiterOffset(header, ';', pos, commaIndex);
                            int equalsIndex = HttpUtil.delimiterOffset(header, '=', pos, semicolonIndex);
                            start = HttpUtil.trimStart(pos, equalsIndex, header);
                            end = HttpUtil.trimEnd(start, equalsIndex, header);
                            String parameterName = header.substring(start, end);
                            String parameterValue;
                            // A parameter has a value only when an equals sign comes before its
                            // semicolon. Surrounding double quotes are removed, so
                            // server_max_window_bits="12" reads as 12.
                            if (equalsIndex < semicolonIndex) {
                                start = HttpUtil.trimStart(equalsIndex + 1, semicolonIndex, header);
                                end = HttpUtil.trimEnd(start, semicolonIndex, header);
                                parameterValue = header.substring(start, end);
                                if (parameterValue.length() >= 2 && StringChecks.startsWith(parameterValue, "\"", false) && StringUtils.endsWith(parameterValue, "\"")) {
                                    parameterValue = Substrings.dropEnds(1, 1, parameterValue);
                                }
                            } else {
                                parameterValue = null;
                            }

                            pos = semicolonIndex + 1;
                            if (parameterName.equalsIgnoreCase("client_max_window_bits")) {
                                if (clientMaxWindowBits != null) {
                                    watchJavaScriptExtensions = true;
                                }

                                if (parameterValue != null) {
                                    clientMaxWindowBits = IntParser.toIntOrNull(parameterValue);
                                } else {
                                    clientMaxWindowBits = null;
                                }

                                if (clientMaxWindowBits == null) {
                                    watchJavaScriptExtensions = true;
                                }
                            } else if (parameterName.equalsIgnoreCase("client_no_context_takeover")) {
                                if (clientNoContextTakeover) {
                                    watchJavaScriptExtensions = true;
                                }

                                if (parameterValue != null) {
                                    watchJavaScriptExtensions = true;
                                }

                                clientNoContextTakeover = true;
                            } else if (parameterName.equalsIgnoreCase("server_max_window_bits")) {
                                if (serverMaxWindowBits != null) {
                                    watchJavaScriptExtensions = true;
                                }

                                if (parameterValue != null) {
                                    serverMaxWindowBits = IntParser.toIntOrNull(parameterValue);
                                } else {
                                    serverMaxWindowBits = null;
                                }

                                if (serverMaxWindowBits == null) {
                                    watchJavaScriptExtensions = true;
                                }
                            } else if (parameterName.equalsIgnoreCase("server_no_context_takeover")) {
                                if (serverNoContextTakeover) {
                                    watchJavaScriptExtensions = true;
                                }

                                if (parameterValue != null) {
                                    watchJavaScriptExtensions = true;
                                }

                                serverNoContextTakeover = true;
                            } else {
                                watchJavaScriptExtensions = true;
                            }
                        }
                    } else {
                        watchJavaScriptExtensions = true;
                    }
                }
            }
        }

        WebSocketExtensionSettings webSocketExtensions = new WebSocketExtensionSettings(permessageDeflate, clientMaxWindowBits, clientNoContextTakeover, serverMaxWindowBits, serverNoContextTakeover, watchJavaScriptExtensions);
        ((WebSocketSession) primary).extensions = webSocketExtensions;
        boolean unexpected;
        // Any flagged content, or any client_max_window_bits at all, makes the response
        // unexpected, and server_max_window_bits must lie in 8..15. Example: "permessage-deflate;
        // server_max_window_bits=16" is rejected, while "permessage-deflate;
        // client_no_context_takeover" is accepted.
        if (!watchJavaScriptExtensions && clientMaxWindowBits == null) {
            if (serverMaxWindowBits == null) {
                unexpected = false;
            } else {
                IntStepSequence windowBitsRange = new ClosedIntRange(8, 15, 1);
                int bits = serverMaxWindowBits;
                unexpected = !(8 <= bits && bits <= windowBitsRange.last);
            }
        } else {
            unexpected = true;
        }

        if (unexpected) {
            WebSocketSession ws = (WebSocketSession) primary;

            // Under the session's lock, queued messages are dropped and a close with code 1010 is
            // requested; the streams and read loop are still started below.
            synchronized (ws) {
                ws.messageQueue.clear();
                ws.close(1010, "unexpected Sec-WebSocket-Extensions in response header");
            }
        }

        try {
            // The stream name combines the client name with the redacted request URL held in
            // secondary.
            String name = HttpUtil.clientName + " WebSocket " + ((HttpUrlRef) ((HttpRequest) secondary).url).redact();
            ((WebSocketSession) primary).startStreams(name, streams);
            WebSocketSession ws = (WebSocketSession) primary;
            // onOpen is called before readLoop, so the listener sees the open event before any
            // received message. An exception from any of these steps fails the session without a
            // response.
            ws.listener.onOpen(ws, response);
            ((WebSocketSession) primary).readLoop();
        } catch (Exception e) {
            ((WebSocketSession) primary).fail(e, (HttpResponse) null);
        }
    }

    /**
     * Pause is forwarded upward before the callback list is consulted.
     */
    public void dispatchPause(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchPause(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Pre-create forwarding; the owner is null-checked before anything is sent.
     */
    public void dispatchPreCreate(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchPreCreate(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Attach mirrors dispatchPreAttach and reads registry.host.activity before forwarding, so host
     * must be set.
     */
    public void dispatchAttach(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        FragmentRegistry registry = (FragmentRegistry) this.primary;
        HostActivity hostActivity = registry.host.activity;
        HostedFragment parent = registry.parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchAttach(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Resume is forwarded to the parent manager with the recursive flag true.
     */
    public void dispatchResume(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchResume(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Save-state forwarding; the parent manager receives the same owner.
     */
    public void dispatchSaveState(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchSaveState(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Restore-state forwarding passes savedState through unchanged to the parent manager.
     */
    public void dispatchRestoreState(HostedFragment owner, Bundle savedState, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchRestoreState(owner, savedState, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Start follows the common parent-first order.
     */
    public void dispatchStart(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchStart(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Stop follows the common parent-first order; with no parent fragment, only the callback list
     * is consulted.
     */
    public void dispatchStop(HostedFragment owner, boolean updateChilds) {
        owner.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchStop(owner, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * Both owner and view are null-checked, and the same view is passed to the parent manager.
     */
    public void dispatchViewCreated(HostedFragment owner, View view, boolean updateChilds) {
        owner.getClass();
        view.getClass();
        HostedFragment parent = ((FragmentRegistry) this.primary).parentFragment;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchViewCreated(owner, view, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (updateChilds) {
                    throw null;
                }
                throw null;
            }
            Errors.unsupported();
        }
    }

    /**
     * The root node is the chain's first link.
     */
    @Override
    public ChainLink first() {
        ChainNode root = (ChainNode) primary;
        return root;
    }

    /**
     * Builds a new BackupStore on each call from the held context and the data the service
     * supplies at that moment.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) this.primary).context;
        Object data = ((BrailleService) this.secondary).get();
        return new BackupStore(context, (BackupData) data);
    }

    /**
     * The spanned text built by applySpan, or null if no span was accepted.
     */
    @Override
    public Object getResult() {
        return (SpannableWrapper) this.primary;
    }

    /**
     * Applies window insets to a bottom sheet view, starting from the initial padding held in
     * secondary. Each padding or margin update is gated by its own boolean on the behavior. The
     * insets are returned as received, so children still get them.
     */
    @Override
    public InsetsSnapshot applyWindowInsets(View view, InsetsSnapshot insets) {
        SheetInsetsCallback callback = (SheetInsetsCallback) primary;
        InitialPadding initialPadding = (InitialPadding) secondary;
        int start = initialPadding.start;
        int end = initialPadding.end;
        int bottom = initialPadding.bottom;
        InsetsImpl impl = insets.impl;
        InsetValues systemInsets = impl.getInsets(519);
        InsetValues gestureInsets = impl.getInsets(32);
        BottomSheetBehavior behavior = (BottomSheetBehavior) callback.behavior;
        int insetTop = systemInsets.top;
        int insetRight = systemInsets.right;
        int insetLeft = systemInsets.left;
        behavior.w = insetTop;
        // Start and end padding swap sides with layout direction. Example: in right-to-left layout
        // with start 16, end 8 and a left inset of 24, the left padding becomes 8 + 24 = 32.
        final boolean isLayoutRtl = view.getLayoutDirection() == 1;
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        boolean paddingBottomFromInsets = behavior.o;
        if (paddingBottomFromInsets) {
            bottomPadding = (behavior.v = insets.systemWindowInsetBottom()) + bottom;
        }
        if (behavior.p) {
            leftPadding = (isLayoutRtl ? end : start) + insetLeft;
        }
        if (behavior.q) {
            rightPadding = (!isLayoutRtl ? end : start) + insetRight;
        }

        // Margins are compared first, and setLayoutParams is called only when one actually
        // changed, which avoids an extra layout pass on every insets dispatch.
        boolean applyLayout = false;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (behavior.s && mlp.leftMargin != insetLeft) {
            mlp.leftMargin = insetLeft;
            applyLayout = true;
        }

        if (behavior.t && mlp.rightMargin != insetRight) {
            mlp.rightMargin = insetRight;
            applyLayout = true;
        }

        if (behavior.u && mlp.topMargin != systemInsets.top) {
            mlp.topMargin = systemInsets.top;
            applyLayout = true;
        }

        if (applyLayout) {
            view.setLayoutParams(mlp);
        }

        // The view's existing top padding is always kept.
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        boolean trackGestureInsets = callback.trackGestureInsets;
        if (trackGestureInsets) {
            behavior.m = gestureInsets.bottom;
        }

        // Returns early unless paddingBottomFromInsets or trackGestureInsets is set; only then is
        // behavior.I() called.
        if (!paddingBottomFromInsets && !trackGestureInsets) {
            return insets;
        }

        behavior.I();
        return insets;
    }

    /**
     * Index lookups go to the root node.
     */
    @Override
    public int lookupByIndex(int index) {
        return ((ChainNode) primary).lookupByIndex(index);
    }

    /**
     * Resolves the annotation class and maps each stored argument to the constructor parameter of
     * the same name. No arguments, an error class, a non-annotation class, or a constructor that
     * singleOrNull cannot pick all give an empty mapping. The result always carries the class's
     * default type and no source.
     */
    public AnnotationInfo readAnnotation(AnnotationProto annotation, StringTable nameResolver) {
        annotation.getClass();
        nameResolver.getClass();
        ClassRef classRef = ClassRefs.resolve(nameResolver, annotation.classId);
        ClassInfo annotationClass = ClassLookup.findClass((ModuleInfo) this.primary, classRef, (ClassResolver) this.secondary);
        Map amap;
        if (annotation.arguments.size() != 0 && !ErrorTypes.isError(annotationClass)) {
            int kindVersion = ClassKinds.version;
            if (ClassKinds.isKind(annotationClass, DeclarationKind.ANNOTATION_CLASS)) {
                Collection constructors = annotationClass.constructors();
                constructors.getClass();
                CallableInfo constructor = (ConstructorInfo) CollectionUtils.singleOrNull(constructors);
                if (constructor != null) {
                    Iterable parameters = constructor.valueParameters();
                    parameters.getClass();
                    // Capacity is sized from the parameter count but never goes below 16.
                    int capacity = MapUtils.capacityFor(IterableUtils.sizeHint(parameters));
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap parametersByName = new LinkedHashMap<>(initialCapacity);
                    for (Object parameter : parameters) {
                        parametersByName.put(((ValueParameterInfo) parameter).getName(), parameter);
                    }
                    Iterable entries = annotation.arguments;
                    entries.getClass();
                    ArrayList resolved = new ArrayList<>();
                    for (ArgumentEntry entry : (Iterable<ArgumentEntry>) entries) {
                        entry.getClass();
                        // Arguments whose name matches no parameter are dropped rather than
                        // reported.
                        TypedDeclaration parameter = (ValueParameterInfo) parametersByName.get(SimpleName.of(nameResolver.getString(entry.nameIndex)));
                        Object arg = null;
                        if (parameter != null) {
                            SimpleName paramName = SimpleName.of(nameResolver.getString(entry.nameIndex));
                            TypeRef parameterType = parameter.getType();
                            parameterType.getClass();
                            ArgumentProto argumentValue = entry.value;
                            argumentValue.getClass();
                            ArgumentValue read = readAnnotationArgument(parameterType, argumentValue, nameResolver);
                            // A value that does not fit the parameter type becomes an
                            // ErrorArgument naming both types, so the name still appears in the
                            // map.
                            if (matchesArgument(read, parameterType, argumentValue)) {
                                arg = read;
                            }
                            if (arg == null) {
                                String message = "Unexpected argument value: actual type " + argumentValue.kind + " != expected type " + parameterType;
                                arg = new ErrorArgument(message);
                            }
                            arg = new Pair2(paramName, arg);
                        }

                        if (arg != null) {
                            resolved.add(arg);
                        }
                    }

                    amap = MapUtils.toMap(resolved);
                } else {
                    amap = EmptyMapping.INSTANCE;
                }
            } else {
                amap = EmptyMapping.INSTANCE;
            }
        } else {
            amap = EmptyMapping.INSTANCE;
        }

        SimpleTypeRef type = annotationClass.defaultType();
        SourceRef source = SourceRefs.NONE;
        return new AnnotationInfo(type, amap, source);
    }

    /**
     * Database variant: kind 29 pairs the database with InsertAdapter variant 5, and every other
     * kind with variant 1; both keep the database in primary.
     */
    public TaggedHolderLibraryRoles(WorkDatabase_Impl database, int kind) {
        this.kind = kind;
        switch (kind) {
            case 29:
                this.primary = database;
                secondary = new InsertAdapter(database, 5);
                return;
            default:
                this.primary = database;
                secondary = new InsertAdapter(database, 1);
                return;
        }
    }

    /**
     * Lifecycle variant (kind 11), starting with an empty callback list.
     */
    public TaggedHolderLibraryRoles(FragmentRegistry registry) {
        kind = 11;
        this.primary = registry;
        secondary = new CopyOnWriteArrayList<>();
    }

    /**
     * Annotation variant (kind 4): the module and class resolver used by readAnnotation and
     * readAnnotationArgument, both of which must be non-null.
     */
    public TaggedHolderLibraryRoles(ModuleInfo module, ClassResolver resolver) {
        kind = 4;
        module.getClass();
        resolver.getClass();
        this.primary = module;
        this.secondary = resolver;
    }

    /**
     * Kind 5 keeps the EditText and the DateSelector built for it. The key-listener,
     * input-connection and toggle methods reach that EditText through the selector's delegate.
     */
    public TaggedHolderLibraryRoles(EditText editText) {
        kind = 5;
        this.primary = editText;
        secondary = new DateSelector(editText);
    }

    /**
     * Kind 2 stores the request in primary and the values map in secondary.
     */
    public TaggedHolderLibraryRoles(HttpRequest request, HashMap values, HashMap options) {
        kind = 2;
        this.primary = request;
        this.secondary = values;
    }

    /**
     * Kind 27 pairs the DexContainer whose sections supply indices with the output that
     * writeArrayValue writes to; a null file fails immediately.
     */
    public TaggedHolderLibraryRoles(DexContainer file, ByteOutput output) {
        kind = 27;
        if (file == null) {
            NullChecks.fail("file == null");
            throw null;
        }
        this.primary = file;
        this.secondary = output;
    }

    /**
     * Kind 19 keeps the states map and a memoized function over this holder, cached through a
     * LockBasedCache labelled for nullability annotation states.
     */
    public TaggedHolderLibraryRoles(Map states) {
        kind = 19;
        this.primary = states;
        secondary = new LockBasedCache("Java nullability annotation states").memoize(new TaggedFunction(21, this));
    }

    /**
     * Extension variant (kind 12): primary is the iterator over the message's extension entries.
     * secondary is primed with the first entry, or stays null when there are none, which is what
     * writeFieldsBelow expects.
     */
    public TaggedHolderLibraryRoles(ExtendableMessage message) {
        this.kind = 12;
        FieldSet extensions = message.extensions;
        extensions.getClass();
        Iterator iterator = ((SortedEntrySet) extensions.fields.entrySet()).iterator();
        primary = iterator;
        if (iterator.hasNext()) {
            secondary = (Map.Entry) iterator.next();
        }
    }

    /**
     * Kind 15 keeps the name that toString returns and an empty list; it also loads the service
     * entries and null-checks each one.
     */
    public TaggedHolderLibraryRoles(String name) {
        kind = 15;
        name.getClass();
        this.primary = name;
        secondary = new ArrayList<>(0);
        ServiceEntry.DEFAULT.getClass();
        Iterable iterable = ServiceEntries.load();
        new ArrayList<>();
        for (ServiceEntry entry : (Iterable<ServiceEntry>) iterable) {
            entry.getClass();
        }
    }

    /**
     * Returns the long_value of the Preference row for key, or null when no row exists or its
     * column is NULL.
     */
    public Long readLongPreference(String key) {
        WorkDatabase database = (WorkDatabase_Impl) primary;
        BoundQuery statement = BoundQuery.obtain(1, "SELECT long_value FROM Preference where `key`=?");
        statement.bindString(1, key);
        database.b();
        Cursor cursor = database.i(statement);

        // The cursor is closed and the bound statement released in finally, so both are freed even
        // when reading throws.
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public String toString() {
        // Kind 17 prints the root and tail separated by "; ".
        switch (kind) {
            case 17:
                return new StringBuffer().append((ChainNode) primary).append("; ").append((Chain) secondary).toString();
            default:
                return super.toString();
        }
    }
}
