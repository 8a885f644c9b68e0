package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;
import androidx.core.content.ContextCompat;

import com.google.androidbrowserhelper.trusted.ChromeUpdatePrompt;
import com.google.androidbrowserhelper.trusted.LauncherActivityMetadata;
import com.google.androidbrowserhelper.trusted.ManageDataLauncherActivity;
import com.google.androidbrowserhelper.trusted.TwaLauncher;
import com.google.androidbrowserhelper.trusted.TwaLauncher.FallbackStrategy;
import com.google.androidbrowserhelper.trusted.TwaSharedPreferencesManager;
import com.google.androidbrowserhelper.trusted.splashscreens.PwaWrapperSplashScreenStrategy;

/**
 * Opens a PWA in a Trusted Web Activity, like androidbrowserhelper's LauncherActivity (2.0.0), whose
 * flow this follows with the same manifest meta-data (LauncherActivityMetadata), splash screen,
 * TwaLauncher and fallbacks. Its onCreate builds its own TwaLauncher and always launches, so the
 * hooks a subclass needs are added here:
 * <ul>
 * <li>{@link #canLaunch()}: whether to launch at all (the subclass may route elsewhere);</li>
 * <li>{@link #createLauncher()}: the TwaLauncher, i.e. the browser that hosts the PWA;</li>
 * <li>{@link #fallback()}: what to do without a TWA-capable browser;</li>
 * <li>{@link #launchUrl()}, {@link #intentUrl(Intent)}, {@link #isInScope(Uri)},
 * {@link #isExempt(Uri)}: the URL to open, taken from the launch intent only when it is in the
 * PWA's scope (or exempt), else the default one;</li>
 * <li>{@link #onLaunchDataIgnored(int, String)}: told what launch data was not passed on.</li>
 * </ul>
 */
public abstract class TrustedLauncherActivity extends Activity {

    /** Launch data that is not a web URL was left out. */
    public static final int DATA_FILTERED = 1;
    /** A shared payload (text, files) was not passed on: this launch flow has no share target. */
    public static final int PAYLOAD_DROPPED = 2;
    /** The launch intent's URL is outside the PWA's scope; the default URL opens instead. */
    public static final int LAUNCH_URL_SUBSTITUTED = 3;

    private static final String TAG = "TWALauncherActivity";
    private static final String BROWSER_WAS_LAUNCHED_KEY =
            "android.support.customtabs.trusted.BROWSER_WAS_LAUNCHED_KEY";
    private static boolean chromeVersionChecked;

    private LauncherActivityMetadata metadata;
    private boolean browserWasLaunched;
    private PwaWrapperSplashScreenStrategy splashScreenStrategy;
    private TwaLauncher twaLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restartInNewTask()) {
            finish();
            return;
        }
        // Coming back after the browser was launched: the TWA is already showing.
        if (savedInstanceState != null && savedInstanceState.getBoolean(BROWSER_WAS_LAUNCHED_KEY)) {
            finish();
            return;
        }
        if (!canLaunch()) {
            return;
        }
        metadata = LauncherActivityMetadata.parse(this);
        if (metadata.splashImageDrawableId != 0 && isTaskRoot()) {
            splashScreenStrategy = new PwaWrapperSplashScreenStrategy(this,
                    metadata.splashImageDrawableId, color(metadata.splashScreenBackgroundColorId),
                    ImageView.ScaleType.CENTER, null, metadata.splashScreenFadeOutDurationMillis,
                    metadata.fileProviderAuthority);
        }
        CustomTabColorSchemeParams darkMode = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(color(metadata.statusBarColorDarkId))
                .setNavigationBarColor(color(metadata.navigationBarColorDarkId))
                .build();
        TrustedWebActivityIntentBuilder builder = new TrustedWebActivityIntentBuilder(launchingUrl())
                .setToolbarColor(color(metadata.statusBarColorId))
                .setNavigationBarColor(color(metadata.navigationBarColorId))
                .setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, darkMode)
                .setDisplayMode(metadata.displayMode);
        if (metadata.additionalTrustedOrigins != null) {
            builder.setAdditionalTrustedOrigins(metadata.additionalTrustedOrigins);
        }
        twaLauncher = createLauncher();
        twaLauncher.launch(builder, splashScreenStrategy, () -> browserWasLaunched = true, fallback());
        if (!chromeVersionChecked) {
            ChromeUpdatePrompt.promptIfNeeded(this, twaLauncher.getProviderPackage());
            chromeVersionChecked = true;
        }
        new TwaSharedPreferencesManager(this)
                .writeLastLaunchedProviderPackageName(twaLauncher.getProviderPackage());
        ManageDataLauncherActivity.addSiteSettingsShortcut(this, twaLauncher.getProviderPackage());
    }

    /** Whether this start opens the PWA. */
    public boolean canLaunch() {
        return true;
    }

    /** The launcher for the browser that hosts the PWA; by default the library picks it. */
    public TwaLauncher createLauncher() {
        return new TwaLauncher(this);
    }

    /** What happens when no browser can host a TWA: by default the manifest's choice. */
    public FallbackStrategy fallback() {
        return "webview".equalsIgnoreCase(metadata.fallbackStrategyType)
                ? TwaLauncher.WEBVIEW_FALLBACK_STRATEGY : TwaLauncher.CCT_FALLBACK_STRATEGY;
    }

    /** The URL opened when the launch intent brings none (the manifest's DEFAULT_URL). */
    public Uri launchUrl() {
        if (metadata.defaultUrl != null) {
            return Uri.parse(metadata.defaultUrl);
        }
        return Uri.parse("https://www.example.com/");
    }

    /** The URL the launch intent asks for, or null. */
    public Uri intentUrl(Intent launchIntent) {
        return launchIntent.getData();
    }

    /** Whether a launch-intent URL may open even though it is not in scope. */
    public boolean isExempt(Uri uri) {
        return false;
    }

    /** Whether a launch-intent URL belongs to the PWA; by default, the origin of launchUrl(). */
    public boolean isInScope(Uri uri) {
        Uri home = launchUrl();
        return uri != null && "https".equalsIgnoreCase(uri.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(uri.getHost());
    }

    /** Told when launch data is not passed on; reason is one of the constants above. */
    public void onLaunchDataIgnored(int reason, String detail) {
        Log.w(TAG, "Launch data ignored (" + reason + "): " + detail);
    }

    /** The intent's URL when it may open, else the default URL; what is left out is reported. */
    private Uri launchingUrl() {
        Intent intent = getIntent();
        if (intent == null) {
            return launchUrl();
        }
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            onLaunchDataIgnored(PAYLOAD_DROPPED, "shared content is not passed to the web app");
        }
        Uri data = intentUrl(intent);
        if (data == null) {
            return launchUrl();
        }
        if (isExempt(data)) {
            return data;
        }
        String scheme = data.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            onLaunchDataIgnored(DATA_FILTERED, "launch data is not a web URL");
            return launchUrl();
        }
        if (!isInScope(data)) {
            onLaunchDataIgnored(LAUNCH_URL_SUBSTITUTED, "launch URL is outside the web app's scope");
            return launchUrl();
        }
        return data;
    }

    /**
     * Like LauncherActivity: a start without FLAG_ACTIVITY_NEW_TASK, or with
     * FLAG_ACTIVITY_NEW_DOCUMENT, restarts in a task of its own so the TWA does not join the
     * caller's task.
     */
    private boolean restartInNewTask() {
        int flags = getIntent().getFlags();
        boolean newTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        boolean newDocument = (flags & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0;
        if (newTask && !newDocument) {
            return false;
        }
        Intent restart = new Intent(getIntent());
        restart.setFlags((flags | Intent.FLAG_ACTIVITY_NEW_TASK) & ~Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(restart);
        return true;
    }

    private int color(int id) {
        return ContextCompat.getColor(this, id);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the browser: this screen has done its job.
        if (browserWasLaunched) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (twaLauncher != null) {
            twaLauncher.destroy();
        }
        if (splashScreenStrategy != null) {
            splashScreenStrategy.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BROWSER_WAS_LAUNCHED_KEY, browserWasLaunched);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (splashScreenStrategy != null) {
            splashScreenStrategy.onActivityEnterAnimationComplete();
        }
    }
}
