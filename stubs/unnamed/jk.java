// Stand-in for the obfuscated CoroutineContext.Element type jk (ThrowingDelegate's get result).
package unnamed;

public interface jk {
}
