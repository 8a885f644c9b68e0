// Stand-in for Material's internal EndIconDelegate base (obfuscated at): FocusChangeHandler only casts it.
package unnamed;

public abstract class at {
}
