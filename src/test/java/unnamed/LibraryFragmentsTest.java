/*
 * Calls three small library classes directly and checks their results: Transform2D.scale on both
 * arrays, DispatchedTask removing a network callback twice, and TypeDescriptor holding 200
 * elements.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Library fragments kept in the app's sources: faults a plain call shows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    @Test
    public void scaleMultipliesBothComponents() {
        // Position {2,3} scaled by 2 must give {4,6} and direction {1,1} must give {2,2}; the zero
        // delta demands exact values.
        Transform2D transform = new Transform2D(new float[] {2f, 3f}, new float[] {1f, 1f});
        transform.scale(2f);
        assertArrayEquals(new float[] {4f, 6f}, transform.position, 0f);
        assertArrayEquals(new float[] {2f, 2f}, transform.direction, 0f);
    }

    @Test
    public void aSecondRemovalOfTheSameCallbackDoesNotUnregisterAgain() {
        ConnectivityManager cm = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // Strict unregistration is on, and the test also checks the shadow logged nothing, so the
        // second invoke must leave the manager untouched.
        shadowOf(cm).setStrictUnregistration(true);
        NetworkCallbacks.networkCallback = new ConnectivityManager.NetworkCallback();
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), NetworkCallbacks.networkCallback);
        BatchCallback callback = count -> { };
        NetworkCallbacks.callbacks.put(callback, new NetworkRequest.Builder().build());
        NetworkCallbacks.registered = true;

        new DispatchedTask(callback, cm, (byte) 10).invoke();
        new DispatchedTask(callback, cm, (byte) 10).invoke();

        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ShadowConnectivityManager").isEmpty());
    }

    @Test
    public void aDescriptorHoldsMoreThan127Elements() {
        // Two hundred elements exceed the signed byte range, which ends at 127; the last must
        // still be found at index 199.
        TypeDescriptor descriptor = new TypeDescriptor("Wide", null, 200);
        for (int i = 0; i < 200; i++) {
            descriptor.addElement("f" + i, false);
        }
        assertEquals(200, descriptor.getFieldCount());
        assertEquals(199, descriptor.indexOfName("f199"));
    }
}
