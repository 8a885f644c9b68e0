/*
 * Runs one of two actions on the held activity, chosen by id: any nonzero id invalidates its
 * options menu, and zero passes the activity to ActivityUtils.update.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public final class ActionRunnable implements Runnable {
    public final byte id;
    public final AppCompatActivity target;

    public ActionRunnable(AppCompatActivity activity, byte id) {
        this.id = id;
        this.target = activity;
    }

    @Override
    public final void run() {
        if (this.id != 0) {
            this.target.invalidateOptionsMenu();
        } else {
            ActivityUtils.update(this.target);
        }
    }
}
