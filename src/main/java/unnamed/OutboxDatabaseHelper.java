/*
 * SQLite helper owning a local outbox store: queued items, per-account sync state, run history, a
 * per-day step index and named flags. The schema exists only as the version 1 DDL in onCreate. Any
 * version change, upward or downward, is handled by dropping every user table and rebuilding, so
 * all stored rows are lost. onConfigure turns on secure deletion for each connection before the
 * database is used.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Iterator;

import kotlin.io.CloseableKt;
import kotlin.sequences.SequencesKt;

public final class OutboxDatabaseHelper extends SQLiteOpenHelper {
    public final Context appContext;

    public OutboxDatabaseHelper(Context context) {
        // The application context keeps the helper from holding on to a shorter-lived context; 1
        // is the schema version compared against the stored one.
        super(context.getApplicationContext(), "dl-health-outbox", null, 1);
        this.appContext = context.getApplicationContext();
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * Wipes and rebuilds the schema; oldVersion and newVersion are used only in the log line.
     */
    public final void recreateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Lists user tables while skipping SQLite's internal sqlite_ tables and Android's
        // android_metadata table.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        Iterable tables;
        try {
            // All names are collected into a list, and the cursor is closed, before any table is
            // dropped.
            tables = SequencesKt.toList(SequencesKt.generateSequence(new CursorColumnReader(cursor, (byte) 1)));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                // On failure the cursor is closed with the pending exception attached, then that
                // exception propagates.
                CloseableKt.closeFinally(cursor, e);
            }
        }
        CloseableKt.closeFinally(cursor, null);
        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            db.execSQL("DROP TABLE IF EXISTS \"" + (String) iter.next() + "\"");
        }
        // Recreates the tables and indexes from scratch once the old ones are gone.
        onCreate(db);
        Log.w("MelviTixSync", "Outbox database version " + oldVersion + " replaced by version " + newVersion + "; created again (the next run bootstraps)");
    }

    @Override
    public final void onConfigure(SQLiteDatabase sqLiteDatabase) {
        // Fails fast with a NullPointerException if the database is null.
        sqLiteDatabase.getClass();
        super.onConfigure(sqLiteDatabase);
        Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA secure_delete = ON", null);
        try {
            cursor.moveToFirst();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(cursor, e);
            }
        }
        CloseableKt.closeFinally(cursor, null);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.getClass();
        // Outbox rows; attempts defaults to 0, while batch_id and sent_at may stay null.
        sqLiteDatabase.execSQL("CREATE TABLE outbox_items (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    account_handle TEXT NOT NULL,\n    kind TEXT NOT NULL,\n    item_key TEXT,\n    payload_json TEXT NOT NULL,\n    created_at INTEGER NOT NULL,\n    attempts INTEGER NOT NULL DEFAULT 0,\n    batch_id TEXT,\n    sent_at INTEGER\n)");
        // Serves lookups by account and sent_at, with rows kept in id order.
        sqLiteDatabase.execSQL("CREATE INDEX outbox_items_pending ON outbox_items (account_handle, sent_at, id)");
        // Holds at most one row per account and record type, enforced by the composite primary
        // key.
        sqLiteDatabase.execSQL("CREATE TABLE sync_state (\n    account_handle TEXT NOT NULL,\n    record_type TEXT NOT NULL,\n    connection_id TEXT,\n    changes_token TEXT,\n    last_success_at INTEGER,\n    last_version INTEGER,\n    zone_id TEXT,\n    PRIMARY KEY (account_handle, record_type)\n)");
        // One row per run; all counters default to 0, and finished_at, error and other detail
        // columns are nullable.
        sqLiteDatabase.execSQL("CREATE TABLE runs (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    account_handle TEXT NOT NULL,\n    trigger TEXT NOT NULL,\n    started_at INTEGER NOT NULL,\n    finished_at INTEGER,\n    outcome TEXT NOT NULL,\n    sent INTEGER NOT NULL DEFAULT 0,\n    accepted INTEGER NOT NULL DEFAULT 0,\n    updated INTEGER NOT NULL DEFAULT 0,\n    deleted INTEGER NOT NULL DEFAULT 0,\n    rejected INTEGER NOT NULL DEFAULT 0,\n    batches INTEGER NOT NULL DEFAULT 0,\n    dropped_unreadable INTEGER NOT NULL DEFAULT 0,\n    dropped_expired INTEGER NOT NULL DEFAULT 0,\n    error TEXT,\n    type_outcomes TEXT,\n    schedule TEXT,\n    update_required INTEGER NOT NULL DEFAULT 0,\n    minimum_version TEXT,\n    long_step_rows INTEGER NOT NULL DEFAULT 0\n)");
        sqLiteDatabase.execSQL("CREATE INDEX runs_by_account ON runs (account_handle, started_at)");
        // A record can appear once per account and local day, so the same record_id may recur
        // across days.
        sqLiteDatabase.execSQL("CREATE TABLE steps_index (\n    account_handle TEXT NOT NULL,\n    record_id TEXT NOT NULL,\n    origin TEXT NOT NULL,\n    local_day TEXT NOT NULL,\n    PRIMARY KEY (account_handle, record_id, local_day)\n)");
        sqLiteDatabase.execSQL("CREATE INDEX steps_index_by_day ON steps_index (account_handle, local_day)");
        // Key-value flags, unique per account and name.
        sqLiteDatabase.execSQL("CREATE TABLE collector_flags (\n    account_handle TEXT NOT NULL,\n    name TEXT NOT NULL,\n    value TEXT,\n    PRIMARY KEY (account_handle, name)\n)");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        sqLiteDatabase.getClass();
        // A downgrade cannot reuse newer data, so it takes the same drop-and-rebuild path as an
        // upgrade.
        recreateDatabase(sqLiteDatabase, i, i2);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        sqLiteDatabase.getClass();
        recreateDatabase(sqLiteDatabase, i, i2);
    }
}
