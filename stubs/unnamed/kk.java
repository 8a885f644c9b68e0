// Stand-in for the obfuscated CoroutineContext.Key type kk (ThrowingDelegate's key parameter).
package unnamed;

public interface kk {
}
