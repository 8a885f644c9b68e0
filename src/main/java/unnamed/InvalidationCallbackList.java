/*
 * Tracks the service's remote invalidation callbacks; when a callback's process dies, the Integer
 * cookie it was registered under is removed from the service's client names.
 */
package unnamed;

import androidx.room.IMultiInstanceInvalidationCallback;
import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.MultiInstanceInvalidationService;

public final class InvalidationCallbackList extends RemoteCallbackList
{
	public final MultiInstanceInvalidationService service;
	
	public InvalidationCallbackList(final MultiInstanceInvalidationService service) {
		super();
		this.service = service;
	}
	
	@Override
	public final void onCallbackDied(final IInterface callback, final Object cookie) {
		((IMultiInstanceInvalidationCallback)callback).getClass();
		cookie.getClass();
		this.service.getClientNames$room_runtime_release().remove((Integer)cookie);
	}
}
