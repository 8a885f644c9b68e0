/*
 * Starts the PWA in a trusted web activity host, unless an unfinished pairing setup is pending. In
 * that case, it resumes pairing instead. createLauncher picks the browser package from the
 * installed TWA-capable, enabled custom-tabs services. It prefers the user's default https handler
 * when that handler is a listed trusted browser, and Chrome otherwise. pairedState is read by both
 * canLaunch and onCreate, so both act on the same lazily computed value. Launch URLs are
 * normalised and scope-checked by a lazily built ScopeMatcher.
 */
package app.melvitix.shell;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.melvitix.pairing.PairingActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AppOpenCredentialCheck;
import unnamed.AppStartupInitializer;
import unnamed.BootstrapContinuation;
import com.google.androidbrowserhelper.trusted.ChromeLegacyUtils;
import com.google.androidbrowserhelper.trusted.TwaLauncher;
import unnamed.BrowserProvider;
import kotlin.collections.CollectionsKt;
import com.google.androidbrowserhelper.trusted.SharedPreferencesTokenStore;
import kotlinx.coroutines.BuildersKt;
import unnamed.AppHolder;
import unnamed.CursorUtils;
import unnamed.HealthPermissionHelper;
import com.google.androidbrowserhelper.trusted.TwaLauncher.FallbackStrategy;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineStart;
import unnamed.PairingCoroutine;
import unnamed.ScopeMatcher;
import unnamed.StaticTask;
import unnamed.SwitchTask;
import unnamed.TrustedBrowsers;
import unnamed.TrustedLauncherActivity;

/**
 * Launches the PWA in a trusted browser, or resumes an unfinished pairing setup instead.
 */
public final class MelviTixLauncherActivity extends TrustedLauncherActivity {

    public static final int STABLE = 0;

    /**
     * Evaluated at most once per activity instance, so canLaunch and onCreate agree.
     */
    private final Lazy pairedState = LazyKt.lazy(new SwitchTask(this, (byte) 2));
    private final Lazy scopeMatcher = LazyKt.lazy(new StaticTask((byte) 4));

    @Override
    public final TwaLauncher createLauncher() {
        PackageManager pm = getPackageManager();
        Set supported = TrustedBrowsers.PACKAGES;
        Uri http = Uri.fromParts("https", "", null);
        Intent httpUri = new Intent("android.intent.action.VIEW")
                .addCategory("android.intent.category.BROWSABLE").setData(http);
        ResolveInfo httpHandler = pm.resolveActivity(httpUri, 65536);
        String defaultHandler =
                httpHandler != null && httpHandler.activityInfo != null
                        ? httpHandler.activityInfo.packageName : null;
        // resolveActivity returns the system "android" package when no single default is set. That
        // case counts as having no default handler.
        if (defaultHandler != null && defaultHandler.equals("android")) defaultHandler = null;

        Iterator it =
                pm.queryIntentServices(
                        new Intent("android.support.customtabs.action.CustomTabsService"),
                        PackageManager.GET_RESOLVED_FILTER).iterator();
        ArrayList services = new ArrayList();
        while (it.hasNext()) {
            ResolveInfo service = (ResolveInfo) it.next();
            BrowserProvider provider = null;
            if (service.serviceInfo != null && service.serviceInfo.packageName != null) {
                String packageName = service.serviceInfo.packageName;
                IntentFilter filter = service.filter;
                // A service counts as a TWA host if its intent filter declares the
                // trusted-web-activities category or if ChromeLegacyUtils reports support for that
                // package.
                boolean isTwa =
                        (filter != null && filter.hasCategory("androidx.browser.trusted.category.TrustedWebActivities"))
                                || ChromeLegacyUtils.supportsTrustedWebActivities(pm, packageName);
                if (isTwa) {
                    boolean enabled;
                    try {
                        enabled = pm.getApplicationInfo(packageName, 0).enabled;
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that vanished between the query and this lookup is recorded as
                        // disabled, so it is later dropped.
                        enabled = false;
                    }
                    provider = new BrowserProvider(packageName, enabled);
                }
            }
            if (provider != null) {
                services.add(provider);
            }
        }
        HashSet seen = new HashSet();
        ArrayList unique = new ArrayList();
        // A package exposing several custom-tabs services appears once, and the first entry seen
        // is kept.
        for (Object provider : services) {
            if (seen.add(((BrowserProvider) provider).packageName)) {
                unique.add(provider);
            }
        }
        ArrayList usable = new ArrayList();
        for (Object provider : unique) {
            if (((BrowserProvider) provider).enabled) {
                usable.add(provider);
            }
        }
        ArrayList pkgs = new ArrayList(CollectionsKt.collectionSizeOrDefault(usable, 10));
        for (Object provider : usable) {
            pkgs.add(((BrowserProvider) provider).packageName);
        }
        Set installed = CollectionsKt.toSet(pkgs);

        String pkg = null;
        // For example, if the default handler is a listed trusted browser that passed the filter,
        // it wins. If the default is another browser, Chrome is used when it is installed and
        // usable. If neither applies, pkg stays null.
        if (defaultHandler != null && TrustedBrowsers.PACKAGES.contains(defaultHandler) && installed.contains(defaultHandler)) {
            pkg = defaultHandler;
        } else if (installed.contains("com.android.chrome")) {
            pkg = "com.android.chrome";
        }
        String hostLabel = pkg;
        if (hostLabel == null) hostLabel = "library choice";
        Log.i("MelviTixShell", "TWA host: ".concat(hostLabel));
        // With no chosen package, browser selection is left to the base launcher, and the log
        // reports "library choice".
        if (pkg == null) return super.createLauncher();
        Integer taskId = Integer.valueOf(getTaskId());
        SharedPreferencesTokenStore connectionFactory = new SharedPreferencesTokenStore(this);
        return new TwaLauncher(this, pkg, taskId, connectionFactory);
    }

    @Override
    public final FallbackStrategy fallback() {
        return HealthPermissionHelper.FALLBACK;
    }

    @Override
    public final Uri launchUrl() {
        return CursorUtils.normalizeUri(super.launchUrl());
    }

    @Override
    public final Uri intentUrl(Intent launchIntent) {
        Uri uri = launchIntent.getData();
        // Only https data is normalised. Other schemes, and null, are returned unchanged.
        if (uri != null && "https".equalsIgnoreCase(uri.getScheme())) {
            return CursorUtils.normalizeUri(uri);
        }
        return uri;
    }

    @Override
    public final boolean isExempt(Uri uri) {
        // No URI is exempt, so every launch URI goes through the scope check.
        return false;
    }

    @Override
    public final boolean isInScope(Uri dataUri) {
        // A null data URI is treated as out of scope, without building the ScopeMatcher.
        if (dataUri != null) {
            String value = dataUri.toString();
            return ((ScopeMatcher) scopeMatcher.getValue()).matches(value);
        }
        return false;
    }

    @Override
    public final void onLaunchDataIgnored(int r, String reason) {
        String detail;
        switch (r) {
            case 1: detail = "DATA_FILTERED"; break;
            case 2: detail = "PAYLOAD_DROPPED"; break;
            case 3: detail = "LAUNCH_URL_SUBSTITUTED"; break;
            default: throw null;
        }
        Log.w("MelviTixShell", "Ignored launch data outside the PWA scope: ".concat(detail));
    }

    @Override
    public final boolean canLaunch() {
        // Returns false while an unfinished pairing setup is pending. onCreate then takes the
        // resume path below.
        return !((Boolean) pairedState.getValue()).booleanValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        HealthPermissionHelper healthHelper = HealthPermissionHelper.KIND_3;
        super.onCreate(savedInstanceState);
        // If the base onCreate already finished the activity, neither the resume path nor the
        // credential check runs.
        if (isFinishing()) return;
        if (((Boolean) pairedState.getValue()).booleanValue()) {
            Log.i("MelviTixShell", "A paired connection's setup is unfinished; resuming it");
            AppHolder credentials = healthHelper.getInstance(this);
            // The unfinished setup resumes in the app-wide coroutine scope, so it keeps running
            // after this activity finishes. PairingActivity is opened to show progress.
            BootstrapContinuation continueSetup = new BootstrapContinuation(credentials, (byte) 1);
            BuildersKt.launch(credentials.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new PairingCoroutine("Pairing resume start", continueSetup, null, (byte) 3));
            Intent intent = new Intent(this, PairingActivity.class)
                    .setAction("app.melvitix.action.CONNECT").addFlags(268435456);
            startActivity(intent);
            finish();
            return;
        }
        AppHolder credentials = healthHelper.getInstance(this);
        // On a normal start, a credential check is launched in the background while the base
        // launcher opens the PWA.
        Function1 check = AppOpenCredentialCheck.appOpenCredentialCheck(credentials);
        BuildersKt.launch(credentials.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new PairingCoroutine("App start", check, null, (byte) 3));
    }
}
