/*
 * Holds a Context and uses it for several startup jobs. load hands metadata loading to a single
 * background thread. The other methods cancel or enqueue WorkManager work for health sync and the
 * periodic update check, or store a browser Token in shared preferences. None of them needs
 * another to run first; they share only the context chosen in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.browser.trusted.Token;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.melvitix.release.UpdateCheckWorker;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppStartupInitializer implements MetadataRepoLoader {

    /**
     * The application context, except when the constructor got marker 2.
     */
    public final Context context;

    /**
     * Marker 2 keeps the caller's context as is; marker 1 and every other value store its
     * application context instead.
     */
    public AppStartupInitializer(Context context, byte marker) {
        if (marker == 1) {
            Context appContext = context.getApplicationContext();
            this.context = appContext;
        } else if (marker == 2) {
            this.context = context;
        } else {
            Context appContext = context.getApplicationContext();
            this.context = appContext;
        }
    }

    @Override
    public void load(MetadataRepoLoaderCallback callback) {
        BackgroundThreadFactory worker = new BackgroundThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        // Core size 0 and at most one thread, so the queued task runs on one thread from the
        // factory. That thread ends after 15 idle seconds, and nothing stays alive once loading is
        // done.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, queue, worker);

        executor.allowCoreThreadTimeOut(true);
        // The task gets the executor as well as the callback and this loader.
        executor.execute(new BackgroundLoadTask(this, callback, executor, (byte) 1));
    }

    public void cancelHealthSyncByTag() {
        HealthSyncScheduler syncScheduler = HealthSyncScheduler.INSTANCE;
        Context context = this.context;
        WorkManager scheduler = WorkManager.getInstance(context);

        // Cancels every request tagged dl-health-sync, whatever unique name it was enqueued under.
        scheduler.cancelAllWorkByTag("dl-health-sync");
    }

    public void cancelHealthSyncByName() {
        HealthSyncScheduler syncScheduler = HealthSyncScheduler.INSTANCE;
        Context context = this.context;
        WorkManager scheduler = WorkManager.getInstance(context);

        // Cancels only the unique work named health-sync; work that merely carries a tag is
        // untouched.
        scheduler.cancelUniqueWork("health-sync");
    }

    public void runSync(SyncTrigger trigger) {
        HealthSyncScheduler orchestrator = HealthSyncScheduler.INSTANCE;
        Context applicationContext = this.context;

        // A manual sync goes through scheduleAfter with no delay instead of the unique
        // health-sync-now work below.
        if (trigger == SyncTrigger.MANUAL) {
            Duration fetchDelay = Duration.ZERO;
            orchestrator.scheduleAfter(applicationContext, fetchDelay);
            return;
        }

        // BOOTSTRAP appends to a pending health-sync-now chain, or replaces it if that chain
        // failed or was cancelled. Every other non-manual trigger uses KEEP, so while one is
        // pending or running the new request is dropped.
        ExistingWorkPolicy policy = trigger == SyncTrigger.BOOTSTRAP ? ExistingWorkPolicy.APPEND_OR_REPLACE : ExistingWorkPolicy.KEEP;
        WorkManager.getInstance(applicationContext).enqueueUniqueWork("health-sync-now", policy,
                orchestrator.buildSyncRequest(trigger));
    }

    /**
     * Runs the update check every UpdateCheckWorker.INTERVAL on a connected network, as unique
     * periodic work "update-check"; an existing schedule is kept.
     */
    public void scheduleUpdateCheck() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateCheckWorker.class,
                UpdateCheckWorker.Companion.getINTERVAL())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("update-check",
                ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public void saveToken(Token token) {
        SharedPreferences sharedPreferences = this.context.getApplicationContext()
                .getSharedPreferences("com.google.androidbrowserhelper", 0);

        // A null token deletes the stored entry instead of writing one.
        if (token == null) {
            sharedPreferences.edit().remove("SharedPreferencesTokenStore.TOKEN").apply();
            return;
        }

        byte[] raw = token.serialize();
        String encoded = Base64.encodeToString(Arrays.copyOf(raw, raw.length), 3);
        // apply writes in the background; the stored string is the serialized token bytes in
        // Base64.
        sharedPreferences.edit().putString("SharedPreferencesTokenStore.TOKEN", encoded).apply();
    }
}
