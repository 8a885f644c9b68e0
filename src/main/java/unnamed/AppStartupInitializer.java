package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppStartupInitializer implements vr {

    public final Context context;

    /**
     * Only marker 2 keeps the given context. Every other marker stores the application context.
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
    public void a(zi1 callback) {
        ii worker = new ii("EmojiCompatInitializer");
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        // At most one thread. Because of allowCoreThreadTimeOut, it ends after 15 s idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, queue, worker);

        executor.allowCoreThreadTimeOut(true);
        executor.execute(new nc(this, callback, executor, (byte) 1));
    }

    public void cancelHealthSyncByTag() {
        HealthSyncScheduler syncScheduler = HealthSyncScheduler.INSTANCE;
        Context context = this.context;
        nh1 scheduler = nh1.c(context);

        x8 tracker = (x8) scheduler.b.g;
        u5 futures = (u5) scheduler.d.e;
        xq0.C(tracker, "CancelWorkByTag_dl-health-sync", futures, new oc(scheduler, (byte) 1));
    }

    public void cancelHealthSyncByName() {
        HealthSyncScheduler syncScheduler = HealthSyncScheduler.INSTANCE;
        Context context = this.context;
        nh1 scheduler = nh1.c(context);

        x8 tracker = (x8) scheduler.b.g;
        u5 futures = (u5) scheduler.d.e;
        xq0.C(tracker, "CancelWorkByName_health-sync", futures, new oc(scheduler, (byte) 0));
    }

    public void runSync(SyncTrigger trigger) {
        HealthSyncScheduler orchestrator = HealthSyncScheduler.INSTANCE;
        Context applicationContext = this.context;

        // MANUAL schedules at once with zero delay. Other triggers enqueue unique work
        // "health-sync-now": BOOTSTRAP uses APPEND_OR_REPLACE, and all others use KEEP.
        if (trigger == SyncTrigger.MANUAL) {
            Duration fetchDelay = Duration.ZERO;
            orchestrator.scheduleAfter(applicationContext, fetchDelay);
            return;
        }

        rv policy = trigger == SyncTrigger.BOOTSTRAP ? rv.APPEND_OR_REPLACE : rv.KEEP;
        nh1.c(applicationContext).b("health-sync-now", policy,
                HealthSyncScheduler.buildSyncRequest(orchestrator, trigger, null, 6));
    }

    public void saveToken(qp0 token) {
        SharedPreferences sharedPreferences = this.context.getApplicationContext()
                .getSharedPreferences("com.google.androidbrowserhelper", 0);

        // A null token removes the stored entry instead of writing one.
        if (token == null) {
            sharedPreferences.edit().remove("SharedPreferencesTokenStore.TOKEN").apply();
            return;
        }

        byte[] raw = ((y71) token.d).a;
        // Flag 3 is Base64.NO_PADDING | Base64.NO_WRAP, so the text has no '=' padding and no line
        // breaks.
        String encoded = Base64.encodeToString(Arrays.copyOf(raw, raw.length), 3);
        sharedPreferences.edit().putString("SharedPreferencesTokenStore.TOKEN", encoded).apply();
    }
}
