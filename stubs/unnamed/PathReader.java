// Stand-in for the reader that kotlinx.serialization's internal JsonPath belongs to: only the type the
// dead UpdateCheckRunner kind 1 constructor takes.
package unnamed;

public final class PathReader {
}
