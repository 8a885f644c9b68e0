// Stand-in for emoji2's repackaged FlatBuffers Utf8Safe (obfuscated sp0, not on the class path): only what
// HashIterator uses.
package unnamed;

public class sp0 {
    public static sp0 d;

    public sp0() {
    }
}
