package unnamed;

import android.view.View;

public final class FocusChangeHandler implements View.OnFocusChangeListener
{
	public final byte mode;
	public final at target;
	
	public FocusChangeHandler(final at target, final byte mode) {
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		final byte mode = this.mode;
		final at target = this.target;
		// Mode 0 expects an rf target, any other mode an xq; a mismatched target throws
		// ClassCastException.
		switch(mode) {
			case 0: {
				final rf delegate = (rf)target;
				delegate.s(delegate.t());
				break;
			}
			default: {
				final xq delegate = (xq)target;
				delegate.l = hasFocus;
				delegate.p();
				// On focus loss, both flags are cleared after p() has seen the new state.
				if(!hasFocus) {
					delegate.s(false);
					delegate.m = false;
				}
				break;
			}
		}
	}
}
