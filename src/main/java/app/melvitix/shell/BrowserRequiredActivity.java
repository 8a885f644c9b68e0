/*
 * Shows a screen telling the user a supported browser is needed. It sets up the window and insets
 * like the rationale screen, and gives each of its two buttons a ShellClickListener.
 */
package app.melvitix.shell;

import android.os.Bundle;
import android.view.View;

import app.melvitix.R;

import java.util.WeakHashMap;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.InsetsListener;
import unnamed.ShellClickListener;
import androidx.core.view.ViewCompat;
import unnamed.WindowSetup;

public final class BrowserRequiredActivity extends AppCompatActivity {
    public static final int STABLE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowSetup.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_required);
        View root = findViewById(R.id.browser_required_root);
        // BrowserRequiredActivity builds its insets listener with tag 0;
        // PermissionsRationaleActivity builds its own with tag 24.
        InsetsListener insetsListener = new InsetsListener((byte) 0);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        // The two buttons share one listener class and differ only by the byte tag, 0 for the
        // get-Chrome button and 1 for try-again.
        findViewById(R.id.browser_required_get_chrome)
                .setOnClickListener(new ShellClickListener(this, (byte) 0));
        findViewById(R.id.browser_required_try_again)
                .setOnClickListener(new ShellClickListener(this, (byte) 1));
    }
}
