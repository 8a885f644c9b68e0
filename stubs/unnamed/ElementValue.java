// Stand-in for the value ContextElement carries (probably Room 2.7's connection wrapper, absent from
// room-runtime 2.5.0): only the type.
package unnamed;

public interface ElementValue {
}
