// Stand-in for the obfuscated type ij held by RetryContinuation2 (origin unsure).
package unnamed;

public class ij {
}
