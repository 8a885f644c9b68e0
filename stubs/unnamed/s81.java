// Stand-in for the obfuscated type s81 held by RetryContinuation2 (origin unsure).
package unnamed;

public class s81 {
}
