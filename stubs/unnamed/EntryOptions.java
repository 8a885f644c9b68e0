// Stand-in for a type of an unknown library that only carries a value in the dead UpdateCheckRunner
// kind 0 constructor.
package unnamed;

public final class EntryOptions {
}
