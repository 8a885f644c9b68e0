// Stand-in for appcompat's TintTypedArray as Material's shrunk code reads it (obfuscated y7, field e = the
// wrapped TypedArray): only that field.
package unnamed;

public class y7 {
    public Object e;
}
