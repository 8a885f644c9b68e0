// Stand-in for Material's internal DropdownMenuEndIconDelegate (obfuscated xq): only the members
// FocusChangeHandler uses.
package unnamed;

public abstract class xq extends at {
    public boolean l;
    public boolean m;

    public abstract void p();

    public abstract void s(boolean checked);
}
