/*
 * Opens the rationale's privacy-policy address, read from a string resource, in whatever app
 * handles a browsable view intent, and shows a long toast when the device has none.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.melvitix.R;
import app.melvitix.rationale.PermissionsRationaleActivity;

/** The permission rationale's link (kind 3): opens the privacy policy in a browser. */
public final class ActivityClickListener implements View.OnClickListener {
    private final PermissionsRationaleActivity activity;
    private final byte kind;

    public ActivityClickListener(PermissionsRationaleActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Intent policy = new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.rationale_privacy_policy_url)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // startActivity throws ActivityNotFoundException when no installed app accepts the intent;
        // catching it keeps the tap from crashing the rationale screen.
        try {
            activity.startActivity(policy);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.rationale_no_browser, Toast.LENGTH_LONG).show();
        }
    }
}
