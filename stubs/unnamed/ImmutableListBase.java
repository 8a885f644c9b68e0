// Stand-in for Guava's ImmutableList (its constructor is package-private), the base of EntrySetView:
// a List whose get and size EntrySetView implements.
package unnamed;

import java.util.AbstractList;

public abstract class ImmutableListBase extends AbstractList {
}
