// Stand-in for the origin that the dead SampleEntry stores (library unknown): a SampleOrigin, no
// members.
package unnamed;

public class RecordOrigin implements SampleOrigin {
}
