/*
 * Describes a message type by name, kind, fields and nested types. Implementers supply the
 * lookups, while annotations default to an empty list and the map-entry and repeated flags default
 * to false.
 */
package unnamed;

import java.util.List;

public interface MessageDescriptor {
    default List getAnnotations() {
        return EmptyCollections.emptyList;
    }

    int indexOfName(String name);

    String getFullName();

    DescriptorKind getKind();

    MessageDescriptor getNested(int index);

    int getFieldCount();

    String getFieldName(int index);

    List getNestedTypes(int index);

    boolean isDeprecated(int index);

    default boolean isMapEntry() {
        return false;
    }

    default boolean isRepeated() {
        return false;
    }
}
