/*
 * Parses an incoming link into one of five link kinds, maps that to an action, and starts the
 * matching screen before finishing itself. Only the host and path pick the page, while query
 * parameters supply the pairing code or session state. A sync-now link is checked for a stored
 * credential and rate-limited through a stored slot. It then schedules background sync after the
 * computed wait. The activity never shows UI of its own: it always calls startActivity and finish
 * on the same pass.
 */
package app.melvitix.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.melvitix.pairing.PairingActivity;
import app.melvitix.status.StatusActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import unnamed.ActivityIntents;
import unnamed.AppStartupInitializer;
import kotlin.collections.CollectionsKt;
import unnamed.AppHolder;
import unnamed.DefaultAction;
import unnamed.DefaultDestination;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import unnamed.HealthPermissionHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PairAction;
import unnamed.PairLink;
import unnamed.PairingCodes;
import unnamed.SessionLink;
import unnamed.StatusAction;
import unnamed.StatusLink;
import kotlin.text.StringsKt;
import unnamed.SwitchTask;
import unnamed.SyncAction;
import unnamed.SyncNowLink;
import unnamed.SyncQueuedDestination;
import unnamed.SyncRateLimiter;
import unnamed.HealthSyncScheduler;
import unnamed.UnknownLink;
import unnamed.UnpairedDestination;

/**
 * Routes health links to pairing, the status screen or a manual sync run.
 */
public final class HealthLinkTrampolineActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent entry = getIntent();
        // getDataString returns null for intents without data, which leaves the target as
        // UnknownLink.
        String input = entry != null ? entry.getDataString() : null;
        // Accepted forms: https://brightpath.example/go/health/<page> and melvitix://health/<page>
        Object target = UnknownLink.INSTANCE;
        if (input != null && input.length() != 0) {
            URI uri;
            try {
                uri = new URI(input);
            } catch (URISyntaxException e) {
                // A malformed URI is treated like no URI, so the link routes as unknown.
                uri = null;
            }
            if (uri != null) {
                // The query map is built lazily, so it is parsed only for the pair and session
                // pages, which are the only ones that read it.
                Lazy query = LazyKt.lazy(new SwitchTask(uri, (byte) 6));
                String page = null;
                // Links with user info, an explicit port, or an opaque form such as
                // "melvitix:health" are rejected outright, so they stay unknown.
                if (!uri.isOpaque() && uri.getRawUserInfo() == null && uri.getPort() == -1) {
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    String rawPath = uri.getRawPath();
                    if (scheme != null && host != null && rawPath != null) {
                        String rest = null;
                        // Scheme and host compare case-insensitively, but the path prefix is
                        // case-sensitive, so "/GO/health/status" is not recognised.
                        if (scheme.equalsIgnoreCase("https") && host.equalsIgnoreCase("brightpath.example")) {
                            if (rawPath.startsWith("/go/health/")) {
                                rest = StringsKt.removePrefix(rawPath, "/go/health/");
                            }
                        } else if (scheme.equalsIgnoreCase("melvitix") && host.equalsIgnoreCase("health")) {
                            if (rawPath.startsWith("/")) {
                                rest = StringsKt.removePrefix(rawPath, "/");
                            }
                        }
                        if (rest != null) {
                            page = StringsKt.removeSuffix(rest, "/");
                        }
                    }
                }
                if (page != null) {
                    switch (page) {
                        case "status":
                            target = StatusLink.INSTANCE;
                            break;
                        case "pair": {
                            // Only the first "code" value is used. If the parameter is absent,
                            // null is passed to PairingCodes.normalize.
                            List codes = (List) ((Map) query.getValue()).get("code");
                            target = new PairLink(PairingCodes.normalize(
                                    codes != null ? (String) CollectionsKt.firstOrNull(codes) : null));
                            break;
                        }
                        case "sync-now":
                            target = SyncNowLink.INSTANCE;
                            break;
                        case "session": {
                            List states = (List) ((Map) query.getValue()).get("state");
                            // signedOut is true only when the first "state" value is exactly
                            // "signed_out". A missing or different value gives a plain session
                            // link.
                            target = new SessionLink(Intrinsics.areEqual(
                                    states != null ? (String) CollectionsKt.firstOrNull(states) : null,
                                    "signed_out"));
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        // The log names the route without the pairing code or other query values, apart from the
        // signed_out flag.
        String place;
        if (target instanceof PairLink) {
            place = "/health/pair";
        } else if (target instanceof SessionLink) {
            place = ((SessionLink) target).signedOut ? "/health/session state=signed_out" : "/health/session";
        } else if (target.equals(StatusLink.INSTANCE)) {
            place = "/health/status";
        } else if (target.equals(UnknownLink.INSTANCE)) {
            place = "unknown";
        } else if (target.equals(SyncNowLink.INSTANCE)) {
            place = "/health/sync-now";
        } else {
            throw new NoWhenBranchMatchedException();
        }
        Log.i("MelviTixShell", "Health link ".concat(place));

        // Session links and unknown links both lead to the default destination. The signed-out
        // flag is logged but not used for routing.
        Object action;
        if (target instanceof PairLink) {
            action = new PairAction(((PairLink) target).code);
        } else if (target.equals(StatusLink.INSTANCE)) {
            action = StatusAction.INSTANCE;
        } else if (target instanceof SessionLink) {
            action = new DefaultAction();
        } else if (target.equals(UnknownLink.INSTANCE)) {
            action = new DefaultAction();
        } else if (target.equals(SyncNowLink.INSTANCE)) {
            action = SyncAction.INSTANCE;
        } else {
            throw new NoWhenBranchMatchedException();
        }

        Intent next;
        if (action instanceof PairAction) {
            String code = ((PairAction) action).code;
            next = new Intent(this, PairingActivity.class)
                    .setAction("app.melvitix.action.PAIR_FROM_LINK")
                    .addFlags(872415232);
            // The pairing code extra is added only when normalisation produced a value, so
            // PairingActivity can open without one.
            if (code != null) {
                next.putExtra("app.melvitix.extra.PAIRING_CODE", code);
            }
        } else if (action instanceof DefaultAction) {
            next = ActivityIntents.intentFor(DefaultDestination.INSTANCE, this);
        } else if (action.equals(SyncAction.INSTANCE)) {
            AppHolder credentials = HealthPermissionHelper.KIND_3.getInstance(this);
            // Without a stored "credential" key, the phone counts as unpaired. Nothing is
            // scheduled, and the unpaired screen opens.
            if (!credentials.store.keys.contains("credential")) {
                Log.i("MelviTixShell", "Sync request ignored: this phone is not paired");
                next = ActivityIntents.intentFor(UnpairedDestination.INSTANCE, this);
            } else {
                SyncRateLimiter limiter = (SyncRateLimiter) credentials.syncLimiter.getValue();
                Instant now = limiter.clock.instant();
                Instant stored = (Instant) limiter.storedSlot.invoke();
                Instant due;
                // The stored slot is the time the next manual run may start. Three cases are
                // worked through below.
                if (stored != null && (!stored.plus(SyncRateLimiter.WINDOW).isAfter(now)
                        || stored.isAfter(now.plus(SyncRateLimiter.WINDOW)))) {
                    // The recorded slot has expired or lies beyond one window ahead; run now.
                    due = now;
                } else if (stored != null && stored.isAfter(now)) {
                    due = stored;
                } else if (stored != null) {
                    due = stored.plus(SyncRateLimiter.WINDOW);
                } else {
                    // First manual run: allowed immediately.
                    due = now;
                }
                // The slot is written only when it changes, so reusing a future slot causes no
                // write.
                if (!Intrinsics.areEqual(due, stored)) {
                    limiter.slotWriter.write(due);
                }
                java.time.Duration wait = java.time.Duration.between(now, due);
                // A zero wait means the run starts now. Only a deferral is logged, with the delay
                // in whole seconds.
                if (!wait.isZero()) {
                    Log.i("MelviTixShell", "Sync request deferred by " + wait.getSeconds()
                            + " s: a manual run was requested less than a minute ago");
                }
                AppStartupInitializer startup = credentials.startup;
                Context context = startup.context;
                // Sync is scheduled with the computed wait through the startup initializer's
                // context, then the queued-sync screen opens.
                HealthSyncScheduler.INSTANCE.scheduleAfter(context, wait);
                next = ActivityIntents.intentFor(SyncQueuedDestination.INSTANCE, this);
            }
        } else if (action.equals(StatusAction.INSTANCE)) {
            next = new Intent(this, StatusActivity.class)
                    .setAction("app.melvitix.action.STATUS")
                    .addFlags(872415232);
        } else {
            throw new NoWhenBranchMatchedException();
        }
        startActivity(next);
        // finish runs right after startActivity, so this activity does not stay in the back stack.
        finish();
    }
}
