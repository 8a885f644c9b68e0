// Stand-in for emoji2's repackaged FlatBuffers Utf8Safe (not on the class path): only what
// HashIterator uses.
package unnamed;

public class Utf8Safe {
    public static Utf8Safe DEFAULT;

    public Utf8Safe() {
    }
}
