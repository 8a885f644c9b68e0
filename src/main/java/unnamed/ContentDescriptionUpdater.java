/*
 * Re-applies an icon's own current content description through IconHelper, choosing the owner's
 * start or end icon by a type byte fixed at construction.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class ContentDescriptionUpdater implements Updater {
	public final byte type;
	public final ContentOwner owner;

	public ContentDescriptionUpdater(ContentOwner owner, byte type) {
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void updateContentDescription() {
		// Only type 0 selects the start icon; every other value, such as 1 or -5, falls through to
		// the end icon.
		switch (this.type) {
			case 0 -> {
				CheckableImageButton startIcon = owner.startIconView;
				IconHelper.setContentDescription(startIcon, startIcon.getContentDescription());
			}
			default -> {
				CheckableImageButton endIcon = owner.endIconView;
				IconHelper.setContentDescription(endIcon, endIcon.getContentDescription());
			}
		}
	}
}
