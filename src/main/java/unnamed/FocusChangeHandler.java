package unnamed;

import android.view.View;

public final class FocusChangeHandler implements View.OnFocusChangeListener
{
	public final byte mode;
	public final EndIconDelegate target;
	
	public FocusChangeHandler(final EndIconDelegate target, final byte mode) {
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		final byte mode = this.mode;
		final EndIconDelegate target = this.target;
		// Mode 0 expects a ClearTextEndIconDelegate target, any other mode a
		// DropdownMenuEndIconDelegate; a mismatched target throws ClassCastException.
		switch(mode) {
			case 0: {
				final ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate)target;
				delegate.animateEndIcon(delegate.shouldShowEndIcon());
				break;
			}
			default: {
				final DropdownMenuEndIconDelegate delegate = (DropdownMenuEndIconDelegate)target;
				delegate.editTextHasFocus = hasFocus;
				delegate.refreshIconState();
				// On focus loss, both flags are cleared after refreshIconState() has seen the new state.
				if(!hasFocus) {
					delegate.setEndIconChecked(false);
					delegate.dropdownPopupDirty = false;
				}
				break;
			}
		}
	}
}
