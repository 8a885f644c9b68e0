/*
 * Shows the health permissions rationale screen. It applies window setup before the framework's
 * onCreate, inflates the layout, gives the root view an insets listener and wires the
 * privacy-policy link to an ActivityClickListener. On a fresh start, it logs which entry intent
 * action opened the screen.
 */
package app.melvitix.rationale;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.melvitix.R;

import java.util.WeakHashMap;

import unnamed.ActivityClickListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.InsetsListener;
import androidx.core.view.ViewCompat;
import unnamed.WindowSetup;

public final class PermissionsRationaleActivity extends AppCompatActivity {
    public static final int STABLE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // WindowSetup.apply runs before super.onCreate, so its settings are in place before the
        // base activity initialises the window.
        WindowSetup.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rationale);
        View root = findViewById(R.id.rationale_root);
        // The byte argument is the only input this insets listener receives here.
        InsetsListener insetsListener = new InsetsListener((byte) 24);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        findViewById(R.id.rationale_privacy_policy)
                .setOnClickListener(new ActivityClickListener(this, (byte) 3));
        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the log line is written once per real opening and not again on each restore.
        if (savedInstanceState == null) {
            Intent entry = getIntent();
            String action = entry != null ? entry.getAction() : null;
            String path;
            if (action != null) {
                switch (action) {
                    case "androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE":
                        path = "rationale action";
                        break;
                    case "android.intent.action.VIEW_PERMISSION_USAGE":
                        path = "permission usage";
                        break;
                    // Any unrecognised action, like a missing intent or action, is logged as
                    // "other".
                    default:
                        path = "other";
                        break;
                }
            } else {
                path = "other";
            }
            Log.i("MelviTixRationale", "Permission rationale shown (" + path + ")");
        }
    }
}
