/*
 * Runs one status-screen action, picked by the action byte, when invoked as a Function0. The cases
 * cover view model calls, navigation, confirm dialogs, a view model factory, icon sizes, and
 * store, browser and notification links. Most cases return Unit; case 6 returns the factory and
 * cases 7 and 8 return pixel sizes. Cases 11, 12 and the default catch ActivityNotFoundException
 * and show a toast instead of failing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.InitializerViewModelFactory;
import androidx.lifecycle.viewmodel.ViewModelInitializer;

import app.melvitix.R;
import app.melvitix.pairing.PairingActivity;
import app.melvitix.status.StatusActivity;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class StatusActionTask implements Function0 {

    public final byte action;
    public final StatusActivity activity;

    public StatusActionTask(StatusActivity statusActivity, byte b) {
        this.action = b;
        this.activity = statusActivity;
    }

    @Override
    public final Object invoke() {
        // The byte is widened to int for the switch, and any value outside 0 to 12, negatives
        // included, falls to the default notification case.
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        StatusActivity statusActivity = this.activity;
        switch (i) {
            case 0:
                statusActivity.getViewModel().restartRefresh();
                return unit;
            case 1:
                statusActivity.getViewModel().requestSync();
                return unit;
            case 2:
                statusActivity.getViewModel().requestSync();
                return unit;
            case 3:
                // Finishing right after starting the destination takes the status screen off the
                // back stack.
                statusActivity.startActivity(ActivityIntents.intentFor(DefaultDestination.INSTANCE, statusActivity));
                statusActivity.finish();
                return unit;
            case 4:
                FragmentManager fm = statusActivity.getSupportFragmentManager();
                // The tag checked here must match the tag passed to show below. Otherwise
                // repeated taps can add more than one confirm dialog.
                if (fm.findFragmentByTag("status-confirm-disconnect") == null) {
                    StatusConfirmDialog dialog = new StatusConfirmDialog();
                    dialog.setArguments(BundleKt.bundleOf(new Pair("kind", "DISCONNECT")));
                    // show sets the dialog's flags before the commit, so it starts out not
                    // dismissed and marked as shown from here.
                    dialog.show(fm, "status-confirm-disconnect");
                }
                return unit;
            case 5:
                FragmentManager fm2 = statusActivity.getSupportFragmentManager();
                // This tag must match the one passed to show, as in the disconnect branch.
                if (fm2.findFragmentByTag("status-confirm-reset") == null) {
                    // Both confirm cases use StatusConfirmDialog and differ only in the kind
                    // argument and the tag.
                    StatusConfirmDialog dialog2 = new StatusConfirmDialog();
                    dialog2.setArguments(BundleKt.bundleOf(new Pair("kind", "RESET")));
                    dialog2.show(fm2, "status-confirm-reset");
                }
                return unit;
            case 6:
                Context applicationContext = statusActivity.getApplicationContext();
                ArrayList entries = new ArrayList();
                // A ReadRefusedFormatter of type 2, built on the application context, serves as
                // the initializer for the class looked up below.
                ReadRefusedFormatter formatter = new ReadRefusedFormatter(applicationContext, (byte) 2);
                KClass kClass = Reflection.getOrCreateKotlinClass(MelviTixSyncManager.class);
                Class targetClass = JvmClassMappingKt.getJavaClass(kClass);
                entries.add(new ViewModelInitializer(targetClass, formatter));
                // The factory gets a copy of this one-entry array, keyed by the Java class of
                // MelviTixSyncManager, the status view model.
                ViewModelInitializer[] destination = (ViewModelInitializer[]) entries.toArray(new ViewModelInitializer[0]);
                return new InitializerViewModelFactory((ViewModelInitializer[]) Arrays.copyOf(destination, destination.length));
            case 7:
                // Cases 7 and 8 read the size from resources on each call and return it as a boxed
                // Integer.
                return statusActivity.getResources().getDimensionPixelSize(R.dimen.dl_inline_icon);
            case 8:
                return statusActivity.getResources().getDimensionPixelSize(R.dimen.dl_inline_icon_padding);
            case 9:
                Intent intent = new Intent(statusActivity, PairingActivity.class).setAction("app.melvitix.action.CONNECT").addFlags(268435456);
                statusActivity.startActivity(intent);
                return unit;
            case 10:
                // If this property has not been set yet, the call below throws
                // UninitializedPropertyAccessException naming it, and the throw null after it is
                // never reached.
                PermissionLauncher permissionLauncher = statusActivity.startHealthPermissionRequest;
                if (permissionLauncher != null) {
                    permissionLauncher.start();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("startHealthPermissionRequest");
                throw null;
            case 11:
                // The first attempt targets the store app's details page with an overlay extra and
                // the caller's package. If no activity handles it, the web page is tried, and only
                // if that also fails is a toast shown.
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding")).setPackage("com.android.vending").putExtra("overlay", true).putExtra("callerId", statusActivity.getPackageName());
                try {
                    statusActivity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.healthdata"));
                    try {
                        statusActivity.startActivity(webIntent);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(statusActivity, R.string.browser_required_no_store, 1).show();
                    }
                }
                return unit;
            case 12:
                // The BROWSABLE category limits handlers to activities that accept browsable
                // intents.
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/android")).addCategory("android.intent.category.BROWSABLE");
                try {
                    statusActivity.startActivity(browserIntent);
                } catch (ActivityNotFoundException e3) {
                    Toast.makeText(statusActivity, R.string.status_no_browser, 1).show();
                }
                return unit;
            default:
                int sdkVersion = Build.VERSION.SDK_INT;
                // Ask for the notification permission while it can still be granted, otherwise open the settings.
                if (sdkVersion >= 33 && sdkVersion >= 33 && ContextCompat.checkSelfPermission(statusActivity, "android.permission.POST_NOTIFICATIONS") != 0 && sdkVersion >= 33 && !statusActivity.getApplicationContext().getSharedPreferences("dl-health-notifications", 0).getBoolean("blocked", false)) {
                    // Reached only on API 33 and up, while the permission is not granted and the
                    // blocked flag in the dl-health-notifications preferences is false or absent.
                    statusActivity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                } else {
                    // Opens this package's notification settings page; if no activity handles it,
                    // a toast is shown instead.
                    Intent notificationsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", statusActivity.getPackageName());
                    try {
                        statusActivity.startActivity(notificationsIntent);
                    } catch (ActivityNotFoundException e5) {
                        Toast.makeText(statusActivity, R.string.status_no_settings, 1).show();
                    }
                }
                return unit;
        }
    }
}
