// Stand-in for the obfuscated Function2 type f00 (the fold operation ThrowingDelegate passes on).
package unnamed;

public interface f00 {
}
