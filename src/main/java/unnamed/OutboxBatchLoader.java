/*
 * When invoked, returns the next PendingBatch of unsent outbox rows for one account, or null when
 * none can be formed. First it looks at the pending row with the lowest id that already has a
 * batch id. If every row of that batch decodes, that batch is returned; otherwise its batch id is
 * cleared. If no batch was found, it takes unbatched rows in id order, up to limit, under a
 * payload byte budget, and stamps them with a fresh UUID batch id. Rows that fail to decode are
 * tallied, logged and reported to the callback, and the whole pass repeats while no batch resulted
 * and some rows were dropped.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt;

public final class OutboxBatchLoader implements Function0 {
    public final BatchCallback callback;
    public final String accountHandle;
    public final int limit;
    public final OutboxDatabase database;

    public OutboxBatchLoader(OutboxDatabase database, String accountHandle, int limit, BatchCallback callback) {
        this.database = database;
        this.accountHandle = accountHandle;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        String[] columns = OutboxDatabase.OUTBOX_COLUMNS;
        QuarantineReport tally;
        PendingBatch batch;
        // Each pass gets a fresh tally, so the loop condition sees only the drops from that pass.
        do {
            tally = new QuarantineReport();
            final OutboxDatabase store = database;
            SQLiteDatabase db = store.writableDatabase();
            String[] selectionArgs = new String[1];
            final String account = accountHandle;
            selectionArgs[0] = account;
            // Returns at most one batch_id, taken from the pending batched row with the lowest id.
            Cursor query = db.query(
                "outbox_items",
                new String[] {
                    "batch_id"
                },
                "account_handle = ? AND sent_at IS NULL AND batch_id IS NOT NULL",
                selectionArgs,
                null,
                null,
                "id",
                "1"
            );
            String str;
            try {
                if (query.moveToFirst()) {
                    str = query.getString(0);
                } else {
                    str = null;
                }
            } catch (Throwable th) {
                // Closes the cursor and rethrows on failure; the success path closes it just
                // below.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(query, th);
                }
            }
            query.close();
            if (str != null) {
                Cursor query2 = store.writableDatabase().query("outbox_items", columns,
                        "account_handle = ? AND sent_at IS NULL AND batch_id = ?", new String[] {account, str}, null, null, "id");
                List rows;
                try {
                    // Reads every row of the chosen batch into memory, in id order.
                    rows = SequencesKt.toList(SequencesKt.generateSequence(new CursorRowMapper(query2, store, (byte) 1)));
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(query2, th);
                    }
                }
                CloseableKt.closeFinally(query2, null);
                ArrayList items = new ArrayList<>();
                Iterator iterator = rows.iterator();
                while (iterator.hasNext()) {
                    OutboxEntry item = store.decodeOutboxItem((OutboxRow) iterator.next(), str, tally);
                    if (item != null) {
                        items.add(item);
                    }
                }
                // A batch is resumed all-or-nothing: if any row fails to decode, the whole batch's
                // pending rows lose their batch id. They then become eligible for the fresh batch
                // built later in this same pass.
                if (items.size() == rows.size()) {
                    batch = new PendingBatch(str, items);
                } else {
                    store.writableDatabase().execSQL("UPDATE outbox_items SET batch_id = NULL WHERE batch_id = ? AND sent_at IS NULL", new String[] {str});
                    batch = null;
                }
            } else {
                batch = null;
            }

            if (batch == null) {
                Cursor query3 = store.writableDatabase().query("outbox_items", columns,
                        "account_handle = ? AND sent_at IS NULL AND batch_id IS NULL", new String[] {account}, null, null, "id", String.valueOf(limit));
                List list2;
                try {
                    list2 = SequencesKt.toList(SequencesKt.generateSequence(new CursorRowMapper(query3, store, (byte) 0)));
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(query3, th);
                    }
                }
                CloseableKt.closeFinally(query3, null);
                final String randomId = UUID.randomUUID().toString();
                ArrayList list3 = new ArrayList<>();
                HashSet hashSet = new HashSet<>();
                int byteCount = 0;
                for (OutboxRow row : (List<OutboxRow>) list2) {
                    String payload = row.payload;
                    String entityId = row.entityId;
                    String kind = row.kind;
                    // Each row costs its UTF-8 payload length plus one byte. For example, "abc"
                    // costs 4.
                    byte[] bArr = payload.getBytes(StandardCharsets.UTF_8);
                    bArr.getClass();
                    int size = bArr.length + 1;
                    // Stop at the size budget, or before a record whose entity was deleted earlier in this batch
                    if ((!list3.isEmpty() && byteCount + size > 524288) || (kind.equals("record") && entityId != null && hashSet.contains(entityId))) {
                        break;
                    }
                    OutboxEntry currOutboxItem = store.decodeOutboxItem(row, randomId, tally);
                    // An undecodable row is skipped. It counts toward neither the byte total nor
                    // the deleted-entity set, and it is recorded in the tally.
                    if (currOutboxItem == null) {
                        continue;
                    }
                    if (kind.equals("deletion") && entityId != null) {
                        hashSet.add(entityId);
                    }
                    list3.add(currOutboxItem);
                    byteCount += size;
                }
                if (list3.isEmpty()) {
                    batch = null;
                } else {
                    // Ids are written in chunks of 500, so each UPDATE binds the batch id plus at
                    // most 500 ids. For example, 1,234 items give three statements of 500, 500 and
                    // 234 ids.
                    ArrayList longIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list3, 10));
                    int count = list3.size();
                    int index = 0;
                    while (index < count) {
                        Object o = list3.get(index);
                        index++;
                        longIds.add(Long.valueOf(((OutboxEntry) o).getId()));
                    }
                    List chunks = CollectionsKt.chunked(longIds, 500);
                    int chunkCount = chunks.size();
                    int chunkIndex = 0;
                    while (chunkIndex < chunkCount) {
                        Object o = chunks.get(chunkIndex);
                        chunkIndex++;
                        List batchIds = (List) o;
                        SQLiteDatabase db3 = store.writableDatabase();
                        // The argument array puts randomId first, matching the batch_id
                        // placeholder, and then the chunk's ids for the IN list.
                        db3.execSQL("UPDATE outbox_items SET batch_id = ? WHERE id IN (" +
                                LazyUtils.placeholders(batchIds.size()) + ")",
                                CollectionsKt.plus(CollectionsKt.listOf(randomId), batchIds).toArray(new Object[0]));
                    }
                    batch = new PendingBatch(randomId, list3);
                }
            }
            int value = tally.count;
            if (value > 0) {
                // Reasons come from a LinkedHashSet, so each distinct reason is listed once, in
                // first-seen order.
                Log.w("MelviTixSync", "Dropped " + value + " unreadable outbox row(s) (" + CollectionsKt.joinToString((LinkedHashSet) tally.reasons, ", ", "", "", -1, "...", null) + ")");
                Integer dropped = tally.count;
                callback.onDropped(dropped);
            }
        } while (batch == null && tally.count > 0);

        return batch;
    }
}
