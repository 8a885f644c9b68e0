// Stand-in for Material's package-private EndCompoundLayout: StyleableAttributes only keeps it.
package unnamed;

public class EndCompoundLayout {
}
