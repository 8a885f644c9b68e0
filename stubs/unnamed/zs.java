// Stand-in for Material's internal EndCompoundLayout (obfuscated zs): StyleableAttributes only keeps it.
package unnamed;

public class zs {
}
