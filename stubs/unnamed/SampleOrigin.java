// Stand-in for the origin type that the dead SampleEntry returns (library unknown): no members.
package unnamed;

public interface SampleOrigin {
}
