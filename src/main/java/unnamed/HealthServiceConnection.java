/*
 * Connection callback whose behaviour depends on kind, which is set by the constructor used. Kind
 * 0 holds a DatabaseOpener and ignores binders; kind 1 holds a ServiceConnectionState. For kind 1,
 * attachBinder turns the given IBinder into a health data service interface, adapts it and stores
 * the result in that state's connection field.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class HealthServiceConnection {
   public final byte kind;
   public final Object delegate;

   public HealthServiceConnection(DatabaseOpener opener) {
      this.kind = 0;
      this.delegate = opener;
   }

   private void onBind(IBinder binder) {
   }

   private void onFailure(Exception exception) {
   }

   private final void logError(Exception exception) {
   }

   public void attachBinder(IBinder binder) throws RemoteException {
      switch (this.kind) {
         case 0:
            break;
         default: {
            // This cast holds because only the second constructor sets a non-zero kind, and that
            // constructor stores a ServiceConnectionState as the delegate.
            ServiceConnectionState state = (ServiceConnectionState) this.delegate;
            int version = ServiceDescriptors.VERSION;
            HealthDataServiceInterface service;
            if (binder == null) {
               service = null;
            } else {
               // A binder from the same process returns its own implementation for this descriptor
               // and is used directly. The string must match the descriptor the service attached.
               IInterface local = binder.queryLocalInterface("androidx.health.platform.client.service.IHealthDataService");
               if (local != null && local instanceof HealthDataServiceInterface) {
                  service = (HealthDataServiceInterface) local;
               } else {
                  // Remote binder: talk to it through a proxy
                  HealthDataServiceProxy proxy = new HealthDataServiceProxy();
                  proxy.binder = binder;
                  service = proxy;
               }
            }

            state.connection = ServiceAdapter.adapt(service);
            break;
         }
      }
   }

   public void reportFailure(Exception exception) {
      byte kind = this.kind;
   }

   public HealthServiceConnection withHandler(DatabaseErrorHandler handler) {
      byte kind = this.kind;
      return this;
   }

   public HealthServiceConnection(ServiceConnectionState state, ServiceAdapter adapter, Fail fail) {
      this.kind = 1;
      this.delegate = state;
   }
}
