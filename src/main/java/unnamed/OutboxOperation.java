/*
 * Packs one of several deferred tasks into a Function0: mode picks the task at invoke(), and the
 * three captured objects are cast to that task's types, so a mismatch throws ClassCastException.
 * The tasks clean a handshake's peer certificate chain for an address host, unregister a network
 * callback when a flag is set, queue outbox changes, delete outbox rows and detach their batches,
 * close open sync runs and start a new one, and store a contract rejection. The database tasks
 * call writableDatabase() for each statement and return Unit, a deleted-row count or a new row id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import java.time.Clock;
import java.time.Instant;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.SequencesKt;
import kotlinx.serialization.json.Json;
import okhttp3.Address;
import okhttp3.Handshake;

public final class OutboxOperation implements Function0
{
	public final byte mode;
	public final Object context;
	public final Object argument;
	public final Object extra;
	
	public OutboxOperation(final Object context, final Object argument, final Object extra, final byte mode) {
		this.mode = mode;
		this.context = context;
		this.argument = argument;
		this.extra = extra;
	}
	
	// Each mode runs a different task over the captured values.
	@Override
	public final Object invoke() {
		final byte mode = this.mode;
		final Unit unit = Unit.INSTANCE;
		final Object extra = this.extra;
		final Object argument = this.argument;
		final Object context = this.context;
		switch(mode){
			case 0: {
				final CertificatePinner owner = (CertificatePinner)context;
				final Handshake source = (Handshake)argument;
				final Address target = (Address)extra;
				// getClass() throws if no chain cleaner is set; clean gets the host of the address
				// URL together with the handshake's peer certificates.
				final CertificateChainCleaner helper = owner.certificateChainCleaner;
				helper.getClass();
				final List list = source.peerCertificates();
				return helper.clean(target.url().host(), list);
			}
			case 1: {
				// The callback is unregistered only when the flag's element is true; otherwise
				// only Unit is returned.
				if(((Ref.BooleanRef)context).element) {
					final androidx.work.Logger logger = androidx.work.Logger.get();
					logger.getClass();
					((ConnectivityManager)argument).unregisterNetworkCallback((ConnectivityManager.NetworkCallback)extra);
				}
				return unit;
			}
			case 2: {
				final OutboxDatabase syncStore = (OutboxDatabase)context;
				final List list = (List)argument;
				final String accountHandle = (String)extra;
				final Clock clock = syncStore.clock;
				final Json json = syncStore.json;
				// One timestamp is taken before the loop, so every row this call inserts gets the
				// same created_at.
				final long millis = clock.millis();
				for (OutboxChange change : (List<OutboxChange>)list) {
					Pair pair;
					// Each change becomes a kind, record or deletion, plus JSON; an unknown type
					// throws NoWhenBranchMatchedException.
					if(change instanceof RecordChange) {
						pair = new Pair("record", json.encodeToString(RecordEnvelope.Companion.serializer(), ((RecordChange)change).record));
					}
					else if(change instanceof DeletedRecordChange) {
						// Both deletion change types are cast to DeletionChange and give the same
						// "deletion" kind and payload shape.
						pair = new Pair("deletion", json.encodeToString(DeletionPayload.Companion.serializer(), ((DeletionChange)change).deletion()));
					}
					else if(change instanceof DeletedItemChange) {
						pair = new Pair("deletion", json.encodeToString(DeletionPayload.Companion.serializer(), ((DeletionChange)change).deletion()));
					}
					else {
						throw new NoWhenBranchMatchedException();
					}
					final String kind = (String)pair.getFirst();
					final String payload = (String)pair.getSecond();
					final String itemKey = change.itemKey();
					// A change with an item key first removes any unsent, unbatched row for the
					// same account and key, so only the newest such change waits; rows already
					// batched or sent stay, and changes with a null key are simply appended.
					if(itemKey != null) {
						syncStore.writableDatabase().delete("outbox_items", "account_handle = ? AND item_key = ? AND batch_id IS NULL AND sent_at IS NULL", new String[] { accountHandle, itemKey });
					}
					final SQLiteDatabase writableDatabase = syncStore.writableDatabase();
					final ContentValues contentValues = new ContentValues();
					contentValues.put("account_handle", accountHandle);
					contentValues.put("kind", kind);
					contentValues.put("item_key", itemKey);
					contentValues.put("payload_json", payload);
					contentValues.put("created_at", millis);
					contentValues.put("attempts", 0);
					// insertOrThrow throws on failure, ending the loop; rows inserted earlier in
					// this call are not removed here.
					writableDatabase.insertOrThrow("outbox_items", (String)null, contentValues);
				}
				return unit;
			}
			case 3: {
				final OutboxDatabase syncStore = (OutboxDatabase)context;
				final String where = (String)argument;
				final String[] whereArgs = (String[])extra;
				// Distinct batch ids of matching rows are read before the delete, because
				// afterwards those rows can no longer be found; where must be a complete condition
				// whose placeholders match whereArgs, as " AND batch_id IS NOT NULL" is appended
				// to it.
				final Cursor cursor = syncStore.writableDatabase().query(true, "outbox_items", new String[]{ "batch_id" }, where.concat(" AND batch_id IS NOT NULL"), whereArgs, (String)null, (String)null, (String)null, (String)null);
				Iterable<String> batchIds;
				try {
					// The cursor is read fully into a list, and closeFinally closes it on both the
					// success and the failure path, passing any failure on.
					batchIds = SequencesKt.toList(SequencesKt.generateSequence(new CursorColumnReader(cursor, (byte)0)));
				}
				catch(Throwable failure) {
					CloseableKt.closeFinally(cursor, failure);
					throw failure;
				}
				CloseableKt.closeFinally(cursor, null);
				final int delete = syncStore.writableDatabase().delete("outbox_items", where, whereArgs);
				for (String batchId : batchIds) {
					batchId.getClass();
					// Unsent rows left in each affected batch are detached; for example, if batch
					// b1 held deleted row A and unsent row B, B ends with batch_id NULL.
					syncStore.writableDatabase().execSQL("UPDATE outbox_items SET batch_id = NULL WHERE batch_id = ? AND sent_at IS NULL", new String[] { batchId });
				}
				return delete;
			}
			case 4: {
				final MelviTixSyncer dailySyncer = (MelviTixSyncer)context;
				final HealthConnectSyncRunner healthConnectSyncRunner = (HealthConnectSyncRunner)argument;
				final Instant instant = (Instant)extra;
				final RunStore account = dailySyncer.account;
				final String accountHandle = healthConnectSyncRunner.accountHandle;
				// A null handle is reported as the uninitialized property "key", and the throw
				// ends this path.
				if(accountHandle == null) {
					Intrinsics.throwUninitializedPropertyAccessException("key");
					throw null;
				}
				instant.getClass();
				account.getClass();
				final SQLiteDatabase database = account.writableDatabase();
				final ContentValues contentValues2 = new ContentValues();
				contentValues2.put("outcome", "interrupted");
				contentValues2.put("finished_at", instant.toEpochMilli());
				// Any run for this account that still has no finished_at is marked "interrupted"
				// at instant before the new started run is inserted; the insert's row id is
				// returned.
				database.update("runs", contentValues2, "account_handle = ? AND finished_at IS NULL", new String[] { accountHandle });
				final String accountHandle2 = healthConnectSyncRunner.accountHandle;
				if(accountHandle2 != null) {
					return account.writableDatabase().insertOrThrow("runs", (String)null, RunStore.toContentValues(RunRecord.started(accountHandle2, healthConnectSyncRunner.request, instant), true));
				}
				Intrinsics.throwUninitializedPropertyAccessException("key");
				throw null;
			}
			default: {
				final MelviTixSyncer dailySyncer = (MelviTixSyncer)context;
				final HealthConnectSyncRunner healthConnectSyncRunner = (HealthConnectSyncRunner)argument;
				final Triple rejection = (Triple)extra;
				final OutboxDatabase repository = dailySyncer.store;
				final String accountHandle = healthConnectSyncRunner.accountHandle;
				if(accountHandle == null) {
					Intrinsics.throwUninitializedPropertyAccessException("key");
					throw null;
				}
				// requireNonNull throws if the runner's clock gives a null instant.
				final Instant instant = Objects.requireNonNull(healthConnectSyncRunner.clock.instant());
				new ContractRejectionEvent(rejection, instant);
				// The three rejection parts and the epoch millis are joined with "|", with no
				// prefix, suffix or limit; for example, ("a","b","c") at 1000 ms is stored as
				// "a|b|c|1000".
				repository.setContractRejected(accountHandle, CollectionsKt.joinToString(CollectionsKt.listOf(rejection.getFirst(), rejection.getSecond(), rejection.getThird(), instant.toEpochMilli()), "|", "", "", -1, "...", null));
				return unit;
			}
		}
	}
}
