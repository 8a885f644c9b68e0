package unnamed;

import android.view.MenuItem;

/**
 * Forwards expand and collapse events, first mapping each item through owner.getMenuItemWrapper; the listener's
 * return value is passed back unchanged.
 */
public final class MenuItemExpandWrapper implements MenuItem.OnActionExpandListener
{
	public final BaseMenuWrapper owner;
	public final MenuItem.OnActionExpandListener listener;
	
	public MenuItemExpandWrapper(final BaseMenuWrapper owner, final MenuItem.OnActionExpandListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final boolean onMenuItemActionCollapse(final MenuItem menuItem) {
		return this.listener.onMenuItemActionCollapse(this.owner.getMenuItemWrapper(menuItem));
	}
	
	@Override
	public final boolean onMenuItemActionExpand(final MenuItem menuItem) {
		return this.listener.onMenuItemActionExpand(this.owner.getMenuItemWrapper(menuItem));
	}
}
