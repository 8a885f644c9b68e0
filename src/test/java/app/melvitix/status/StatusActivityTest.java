package app.melvitix.status;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.melvitix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    @Test
    public void probe() throws Exception {
        Object svc = ApplicationProvider.getApplicationContext().getSystemService("healthconnect");
        System.out.println("HC service: " + svc);
        Intent intent = new Intent("app.melvitix.action.STATUS").setPackage("app.melvitix");
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("sections " + activity.findViewById(R.id.status_sections).getVisibility());
        System.out.println("title " + ((TextView) activity.findViewById(R.id.status_connection_title)).getText());
        System.out.println("text " + ((TextView) activity.findViewById(R.id.status_connection_text)).getText());
        System.out.println("hc " + ((TextView) activity.findViewById(R.id.status_hc_text)).getText());
        System.out.println("state " + activity.getViewModel().getStateReader().getValue());
    }
}
