// Stand-in for Material's internal ClearTextEndIconDelegate (obfuscated rf): only the members
// FocusChangeHandler calls.
package unnamed;

public abstract class rf extends at {
    public abstract void s(boolean visible);

    public abstract boolean t();
}
