package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.json.Json;

/** SQLite store for the sync outbox, the per-type sync state and collector flags. */
public final class OutboxDatabase {

  /** Tables owned by this store. */
  public static final List TABLES = CollectionsKt.listOf(new String[] {
      "outbox_items",
      "sync_state",
      "runs",
      "steps_index",
      "collector_flags"
  });

  public final OutboxDatabaseHelper database;
  public final Clock clock;
  public final Json json;

  public OutboxDatabase(OutboxDatabaseHelper database) {
    Clock clock = Clock.systemUTC();
    this.database = database;
    this.clock = clock;
    this.json = CollectorApiClient.jsonConfig;
  }

  public SQLiteDatabase writableDatabase() {
    SQLiteDatabase db = database.getWritableDatabase();
    Objects.requireNonNull(db);
    return db;
  }

  /** Sets the contract-rejected flag for the account; null removes it. */
  public void setContractRejected(String handle, String rawValue) {
    Objects.requireNonNull(handle);
    if (rawValue == null) {
      writableDatabase().delete(
          "collector_flags",
          "account_handle = ? AND name = ?",
          new String[] { handle, "contract_rejected" }
      );
      return;
    }
    SQLiteDatabase database = writableDatabase();
    ContentValues values = new ContentValues();
    values.put("account_handle", handle);
    values.put("name", "contract_rejected");
    values.put("value", rawValue);
    database.insertWithOnConflict(
        "collector_flags", null, values, SQLiteDatabase.CONFLICT_REPLACE
    );
  }

  /**
   * Deletes unsent records created before the cutoff, for one account or, when the handle
   * is null, for all accounts. Other kinds are kept. Returns the number of rows removed.
   */
  public int purgeExpired(String handle, Instant cutoff) {
    if (handle == null) {
      if (database.getDatabaseName() != null
          && !database.appContext.getDatabasePath(database.getDatabaseName()).exists()) {
        return 0;
      }
    }
    String accountClause = (handle == null) ? "" : "account_handle = ? AND ";
    String[] accountWhere = (handle == null) ? new String[0] : new String[] { handle };
    String kindClause = accountClause + "kind = ? AND sent_at IS NULL AND created_at < ?";
    String[] kindWhere = new String[] {
        "record",
        String.valueOf(cutoff.toEpochMilli())
    };
    String[] whereArgs = Arrays.copyOf(accountWhere, accountWhere.length + 2);
    System.arraycopy(kindWhere, 0, whereArgs, accountWhere.length, 2);
    int removed = ((Number) runInTransaction(
        () -> writableDatabase().delete("outbox_items", kindClause, whereArgs)
    )).intValue();
    if (removed > 0) {
      try {
        purgeReclaim();
      } catch (SQLiteException ignored) {
        Log.w(
            "MelviTixSync",
            "WAL checkpoint after the expiry purge failed (" + ignored.getClass().getSimpleName() + ")"
        );
      }
    }
    return removed;
  }

  /** One transaction: stamps every given entry as sent now. */
  public void markSent(ArrayList<? extends OutboxEntry> items) {
    Object[] args = new Object[] { clock.millis() };
    if (items.isEmpty()) {
      return;
    }
    String setClause = "sent_at = ?";
    runInTransaction(() -> {
      StringBuilder placeholders = new StringBuilder();
      Object[] bindArgs = Arrays.copyOf(args, args.length + items.size());
      for (int i = 0; i < items.size(); i++) {
        if (i > 0) {
          placeholders.append(", ");
        }
        placeholders.append('?');
        bindArgs[args.length + i] = items.get(i).getId();
      }
      writableDatabase().execSQL(
          "UPDATE outbox_items SET " + setClause + " WHERE id IN (" + placeholders + ")",
          bindArgs
      );
      return null;
    });
  }

  /** Deletes sent rows (of one account, or of all when null) and reclaims the WAL if any went. */
  public int deleteSentItems(String handle) {
    if (database.getDatabaseName() != null
        && !database.appContext.getDatabasePath(database.getDatabaseName()).exists()) {
      return 0;
    }
    int removed = ((Number) runInTransaction(
        () -> {
          String whereClause = (handle == null) ? "sent_at IS NOT NULL" : "account_handle = ? AND sent_at IS NOT NULL";
          String[] whereArgs = (handle == null) ? new String[0] : new String[] { handle };
          return writableDatabase().delete("outbox_items", whereClause, whereArgs);
        }
    )).intValue();
    if (removed > 0) {
      purgeReclaim();
    }
    return removed;
  }

  /** Truncating WAL checkpoint; skipped while a transaction is open. */
  public void purgeReclaim() {
    if (writableDatabase().inTransaction()) return;
    Cursor cursor = writableDatabase().rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null);
    try {
      cursor.moveToFirst();
    } catch (Throwable t) {
      try {
        throw t;
      } finally {
        CloseableKt.closeFinally(cursor, t);
      }
    }
    CloseableKt.closeFinally(cursor, null);
  }

  public void upsertSyncState(
      String handle,
      RecordType recordType,
      TypeSyncState state,
      String byId
  ) {
    Objects.requireNonNull(handle);
    Objects.requireNonNull(recordType);
    SQLiteDatabase database = writableDatabase();
    ContentValues values = new ContentValues();
    values.put("account_handle", handle);
    values.put("record_type", recordType.wireName);
    values.put(
        "connection_id",
        (byId != null)
            ? byId.toLowerCase(Locale.ROOT)
            : null
    );
    values.put("changes_token", state.token);
    values.put("last_success_at", (state.lastSuccessAt != null)
        ? Long.valueOf(state.lastSuccessAt.toEpochMilli())
        : null);
    values.put("last_version", state.lastVersion);
    values.put("zone_id", state.zone);
    database.insertWithOnConflict(
        "sync_state", null, values, SQLiteDatabase.CONFLICT_REPLACE
    );
  }

  public <T> T runInTransaction(Function0<T> operation) {
    SQLiteDatabase database = writableDatabase();
    database.beginTransaction();
    try {
      T result = operation.invoke();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  /** Columns read for an outbox row. */
  public static final String[] OUTBOX_COLUMNS = {
      "id",
      "kind",
      "item_key",
      "payload_json"
  };

  /**
   * Decodes one outbox row. A row that cannot be decoded is deleted and counted in the
   * report instead of failing the whole batch.
   */
  public OutboxEntry decodeOutboxItem(
      OutboxRow outboxRow,
      String handle,
      QuarantineReport discarded
  ) {
    try {
      String kind = outboxRow.kind;
      String payload = outboxRow.payload;
      long id = outboxRow.id;
      if (kind.equals("record")) {
        return new RecordEntry(
            id, handle, json.decodeFromString(RecordEnvelope.Companion.serializer(), payload)
        );
      }
      if (!kind.equals("deletion")) {
        throw new IllegalArgumentException("Unknown outbox row kind");
      }
      return new DeletionEntry(
          id, handle, json.decodeFromString(DeletionPayload.Companion.serializer(), payload)
      );
    } catch (IllegalArgumentException ignored) {
      writableDatabase().delete(
          "outbox_items", "id = ?", new String[] { String.valueOf(outboxRow.id) }
      );
      discarded.count++;
      ((LinkedHashSet) discarded.reasons).add(ignored.getClass().getSimpleName());
      return null;
    }
  }

  /**
   * Claims the next batch of unsent items of the account (at most [limit]); null when nothing is
   * left. Unreadable rows are dropped and reported to [onDropped].
   */
  public PendingBatch claimBatch(String accountHandle, int limit, BatchCallback onDropped) {
    return (PendingBatch) new OutboxBatchLoader(this, accountHandle, limit, onDropped).invoke();
  }

  /** Runs one UPDATE of outbox_items over the given row ids, in chunks of bound arguments. */
  public void updateItems(List<Long> ids, String setClause, Object[] args) {
    for (List<Long> chunk : CollectionsKt.chunked(ids, 900)) {
      Object[] bindArgs = Arrays.copyOf(args, args.length + chunk.size());
      for (int i = 0; i < chunk.size(); i++) {
        bindArgs[args.length + i] = chunk.get(i);
      }
      writableDatabase().execSQL(
          "UPDATE outbox_items SET " + setClause + " WHERE id IN (" + LazyUtils.placeholders(chunk.size()) + ")",
          bindArgs
      );
    }
  }

  /** Stamps the given rows as sent now. */
  public void markDelivered(List<Long> ids) {
    if (ids.isEmpty()) {
      return;
    }
    updateItems(ids, "sent_at = ?", new Object[] { clock.millis() });
  }

  /** Queues the changes for the account; a pending unbatched row with the same key is replaced. */
  public void enqueue(List<? extends OutboxChange> changes, String accountHandle) {
    if (changes.isEmpty()) {
      return;
    }
    runInTransaction(new OutboxOperation(this, changes, accountHandle, (byte) 2));
  }

  /** Deletes the outbox rows matching [where] and frees the batches they were in. */
  public int deleteItems(String where, String[] whereArgs) {
    return ((Number) runInTransaction(new OutboxOperation(this, where, whereArgs, (byte) 3))).intValue();
  }

  /**
   * The stored per-type sync state of the account; all nulls when none is stored or when it was
   * stored for another connection than [connectionId], so that a new connection reads afresh.
   */
  public TypeSyncState readSyncState(String handle, RecordType recordType, String connectionId) {
    Cursor cursor = writableDatabase().query(
        "sync_state",
        new String[] { "changes_token", "last_success_at", "last_version", "zone_id", "connection_id" },
        "account_handle = ? AND record_type = ?",
        new String[] { handle, recordType.wireName },
        null, null, null);
    try {
      if (!cursor.moveToFirst()
          || (connectionId != null && !connectionId.toLowerCase(Locale.ROOT).equals(cursor.getString(4)))) {
        return new TypeSyncState(null, null, null, null);
      }
      return new TypeSyncState(
          cursor.isNull(0) ? null : cursor.getString(0),
          cursor.isNull(1) ? null : Instant.ofEpochMilli(cursor.getLong(1)),
          cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2)),
          cursor.isNull(3) ? null : cursor.getString(3));
    } finally {
      cursor.close();
    }
  }
}
