// Stand-in for the Health Connect system service behind android.health.connect.HealthConnectManager
// (the platform side of androidx's HealthConnectClient on Android 14+): a Robolectric shadow that
// answers the calls the app's client makes (read records, aggregate, changes token, changes) from
// the in-memory HealthConnectStandIn. Register per test with @Config(shadows = ...), then
// HealthConnectStandIn.install(app) hands a manager to the app as the "healthconnect" service.
package app.melvitix.stubs;

import android.health.connect.AggregateRecordsRequest;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.HealthConnectException;
import android.health.connect.HealthConnectManager;
import android.health.connect.ReadRecordsRequest;
import android.health.connect.ReadRecordsResponse;
import android.health.connect.changelog.ChangeLogTokenRequest;
import android.health.connect.changelog.ChangeLogTokenResponse;
import android.health.connect.changelog.ChangeLogsRequest;
import android.health.connect.changelog.ChangeLogsResponse;
import android.health.connect.datatypes.Record;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HealthConnectManager.class)
public class ShadowHealthConnectManager {
    HealthConnectStandIn standIn;

    @Implementation
    protected <T extends Record> void readRecords(ReadRecordsRequest<T> request, Executor executor,
            OutcomeReceiver<ReadRecordsResponse<T>, HealthConnectException> callback) {
        answer(callback, () -> standIn.readRecords(request));
    }

    @Implementation
    protected <T> void aggregate(AggregateRecordsRequest<T> request, Executor executor,
            OutcomeReceiver<AggregateRecordsResponse<T>, HealthConnectException> callback) {
        answer(callback, () -> standIn.aggregate(request));
    }

    @Implementation
    protected void getChangeLogToken(ChangeLogTokenRequest request, Executor executor,
            OutcomeReceiver<ChangeLogTokenResponse, HealthConnectException> callback) {
        answer(callback, () -> standIn.changesToken(request));
    }

    @Implementation
    protected void getChangeLogs(ChangeLogsRequest request, Executor executor,
            OutcomeReceiver<ChangeLogsResponse, HealthConnectException> callback) {
        answer(callback, () -> standIn.changes(request));
    }

    /** Hands the stand-in's answer, or the Health Connect error it raised, to the caller's receiver. */
    private static <R> void answer(OutcomeReceiver<R, HealthConnectException> callback, Supplier<R> call) {
        try {
            callback.onResult(call.get());
        } catch (HealthConnectException e) {
            callback.onError(e);
        }
    }
}
