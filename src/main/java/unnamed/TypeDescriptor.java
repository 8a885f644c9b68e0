/*
 * Describes a serializable class by name, with a fixed number of elements that are filled in one
 * at a time through addElement. When the last slot is filled, addElement builds a name-to-index
 * map. Until then, indexOfName returns -3 for every name and getNames is empty. Nested element
 * descriptors, type parameters and the hash code are computed lazily by helper thunks. Equality
 * compares the class name, the type parameters, the element count, and each nested element's name
 * and kind. getKind always reports CLASS, whatever kind was passed in.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public class TypeDescriptor implements MessageDescriptor, CachedNames {
    public final int size;
    public final String[] names;
    public final String className;
    public final List[] annotationsArray;
    public final boolean[] optionalFlags;
    public final DescriptorKind kind;
    public int nextIndex;
    public final Lazy lazyHash;
    public final Lazy elements;
    public Map indexByName;
    public final Lazy typeParameters;

    public TypeDescriptor(final String serialName, final DescriptorKind kind, final int elementsCount) {
        className = serialName;
        this.kind = kind;
        size = elementsCount;
        // Starting at -1 makes the first addElement call write slot 0.
        nextIndex = -1;
        names = new String[elementsCount];
        for (int i = 0; i < elementsCount; ++i) {
            // Slots keep this placeholder until addElement fills them.
            names[i] = "[UNINITIALIZED]";
        }

        annotationsArray = new List[size];
        optionalFlags = new boolean[size];
        indexByName = EmptyMapHolder.INSTANCE;
        // PUBLICATION mode lets several threads compute a value at the same time, but only the
        // first result is stored and returned afterwards.
        elements = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DescriptorInit(this, (byte) 0));
        typeParameters = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ThunkDispatch(this, (byte) 18));
        lazyHash = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DescriptorInit(this, (byte) 1));
    }

    @Override
    public final int indexOfName(final String name) {
        // Throws NullPointerException on a null name instead of reporting it as absent.
        name.getClass();

        // -3 means the name is not among the element names
        final Integer index = (Integer) indexByName.get(name);
        return index != null ? index : -3;
    }

    @Override
    public final String getFullName() {
        return className;
    }

    @Override
    public final ElementKind getKind() {
        return StructureKinds.CLASS;
    }

    @Override
    public final int getFieldCount() {
        return size;
    }

    @Override
    public final String getFieldName(final int index) {
        return names[index];
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TypeDescriptor)) {
            return false;
        }

        final MessageDescriptor serialDescriptor = (MessageDescriptor) other;
        if (!className.equals(serialDescriptor.getFullName())) {
            return false;
        }
        // The cast is safe because of the instanceof check above. Type parameters are compared
        // element by element as arrays.
        if (!Arrays.equals((MessageDescriptor[]) typeParameters.getValue(), (MessageDescriptor[]) ((TypeDescriptor) other).typeParameters.getValue())) {
            return false;
        }
        if (size != serialDescriptor.getFieldCount()) {
            return false;
        }
        // Nested elements are compared only by full name and kind, not recursively. Two
        // descriptors whose nested types differ deeper down can still be equal.
        for (int i = 0; i < size; i++) {
            if (!Intrinsics.areEqual(getNested(i).getFullName(), serialDescriptor.getNested(i).getFullName())
                    || !Intrinsics.areEqual(getNested(i).getKind(), serialDescriptor.getNested(i).getKind())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Set getNames() {
        return indexByName.keySet();
    }

    @Override
    public final List getAnnotations() {
        return EmptyListHolder.INSTANCE;
    }

    @Override
    public int hashCode() {
        // Computed once by the lazy thunk and reused on later calls.
        return ((Number) lazyHash.getValue()).intValue();
    }

    @Override
    public final List getNestedTypes(final int index) {
        final List list = annotationsArray[index];
        // Returns an empty list for a slot that holds null. addElement always stores null, so a
        // non-empty list appears only if the public array is set elsewhere.
        return list == null ? EmptyListHolder.INSTANCE : list;
    }

    @Override
    public final MessageDescriptor getNested(final int index) {
        return ((CodecConfig[]) elements.getValue())[index].getDescriptor();
    }

    @Override
    public final boolean isDeprecated(final int index) {
        return optionalFlags[index];
    }

    /**
     * Each call takes the next slot. Calling it more than size times throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addElement(final String name, final boolean isOptional) {
        nextIndex++;
        names[nextIndex] = name;
        optionalFlags[nextIndex] = isOptional;
        annotationsArray[nextIndex] = null;
        // The map is built only on the call that fills the last slot. With size 3, that is the
        // third call, when nextIndex is 2. With size 0, the map stays empty.
        if (nextIndex != size - 1) {
            return;
        }

        HashMap map = new HashMap<>();
        int length = names.length;
        for (int i = 0; i < length; i++) {
            // If two elements share a name, the later index overwrites the earlier one.
            map.put(names[i], i);
        }
        indexByName = map;
    }

    @Override
    public final String toString() {
        return MappingUtils.describe(this);
    }
}
