// Stand-in for the library-internal value type (origin unsure) that ResultProvider supplies: only the type.
package unnamed;

public class ResultValue {
}
