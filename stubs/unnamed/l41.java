// Stand-in for the obfuscated value type l41 that ResultProvider supplies (origin unsure).
package unnamed;

public class l41 {
}
