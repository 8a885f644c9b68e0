/*
 * Runs one of three start-up jobs chosen by the type byte. Type 0, on API 33 and up, copies stored
 * app locales to the platform locale service while the named component is not yet in the state set
 * at the end of that block, then sets AppCompatDelegate.sIsFrameworkSyncChecked. Type 1 queues a
 * type 2 task on a new executor. Any other type writes a profile through
 * ProfileInstaller.writeProfile.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleSetupTask implements Runnable {
    public final byte type;
    public final Context context;

    public LocaleSetupTask(Context context, byte type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                Context context = this.context;
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // This is the same state that is set below, so once the copy has run, the
                    // block is skipped on later runs.
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        LocaleListCompat locales;
                        if (sdkVersion >= 33) {
                            // The first live delegate with a context supplies the locale service.
                            Object localeManager = null;
                            // Delegates are held weakly; cleared references and delegates without
                            // a context are skipped.
                            SmallArraySetIterator iterator = new SmallArraySetIterator(AppCompatDelegate.sActivityDelegates);
                            while (iterator.hasNext()) {
                                AppCompatDelegate delegate = (AppCompatDelegate) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((DelegateImpl) delegate).context;
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            // With no delegate to ask, the locales count as empty, which leads to
                            // the stored locales being applied.
                            if (localeManager != null) {
                                LocaleList appLocales = LocaleApi.getAppLocales(localeManager);
                                locales = new LocaleListCompat(new PlatformLocaleList(appLocales));
                            } else {
                                locales = LocaleListCompat.sEmptyLocaleList;
                            }
                        } else {
                            locales = AppCompatDelegate.sRequestedAppLocales;
                            if (locales == null) {
                                locales = LocaleListCompat.sEmptyLocaleList;
                            }
                        }
                        // Stored locales are written only when the platform reports none, so
                        // locales already set there are left alone.
                        if (locales.mImpl.locales.isEmpty()) {
                            String persisted = AppLocalesStorageHelper.readLocales(context);
                            // This lookup uses the task's own context, not a delegate's.
                            Object manager = context.getSystemService("locale");
                            if (manager != null) {
                                LocaleApi.setAppLocales(manager, LocaleList.forLanguageTags(persisted));
                            }
                        }
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set on every type 0 run, including below API 33 and when the component was
                // already in the target state.
                AppCompatDelegate.sIsFrameworkSyncChecked = true;
                return;
            case 1:
                // The executor has at most one thread, no idle keep-alive and an unbounded queue,
                // so the type 2 task runs off the caller's thread.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute(new LocaleSetupTask(this.context, (byte) 2));
                return;
            default:
                ProfileInstaller.writeProfile(this.context, new LocaleTask((byte) 1), ProfileInstaller.EMPTY_DIAGNOSTICS, false);
                return;
        }
    }
}
