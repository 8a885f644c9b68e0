// Stand-in for Material's package-private textfield.DropdownMenuEndIconDelegate: only the members
// FocusChangeHandler uses.
package unnamed;

public abstract class DropdownMenuEndIconDelegate extends EndIconDelegate {
    public boolean editTextHasFocus;
    public boolean dropdownPopupDirty;

    public DropdownMenuEndIconDelegate(EndIconLayout endLayout) {
        super(endLayout);
    }

    public abstract void refreshIconState();

    public abstract void setEndIconChecked(boolean checked);
}
