package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.melvitix.R;
import app.melvitix.shell.BrowserRequiredActivity;
import app.melvitix.shell.MelviTixLauncherActivity;

/** The "browser required" buttons: kind 0 gets Chrome from the app store, kind 1 tries again. */
public final class ShellClickListener implements View.OnClickListener {
    private final BrowserRequiredActivity activity;
    private final byte kind;

    public ShellClickListener(BrowserRequiredActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // The store app is asked directly: without a browser a web store page could not open.
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome"));
            try {
                activity.startActivity(store);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.browser_required_no_store, Toast.LENGTH_LONG).show();
            }
        } else {
            // The launcher checks for a browser again and opens the web app if one is there now.
            activity.startActivity(new Intent(activity, MelviTixLauncherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    }
}
