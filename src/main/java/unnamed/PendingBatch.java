/*
 * Immutable pairing of a batch identifier with its outbox entries, with value-style equality over
 * both fields and a compact string form.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class PendingBatch {
    public final String batchId;
    public final ArrayList<OutboxEntry> items;

    public PendingBatch(String str, ArrayList arrayList) {
        this.batchId = str;
        this.items = arrayList;
    }

    public final ArrayList<Long> itemIds() {
        ArrayList arrayList = this.items;
        // Pre-sizes the result to the item count, falling back to 10 for a non-collection.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // Ids come out in the same order as the items list.
            arrayList2.add(Long.valueOf(((OutboxEntry) arrayList.get(i)).getId()));
        }
        return arrayList2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PendingBatch) {
                PendingBatch pendingBatch = (PendingBatch) obj;
                // batchId must be non-null; items are compared element by element in order.
                return this.batchId.equals(pendingBatch.batchId) && this.items.equals(pendingBatch.items);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines both fields as 31 * batchId hash + items hash, consistent with equals.
        return this.items.hashCode() + (this.batchId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        int size = this.items.size();
        StringBuilder sb = new StringBuilder();
        sb.append("PendingBatch(batchId=");
        sb.append(this.batchId);
        sb.append(", items=");
        // Only the item count is printed, e.g. "PendingBatch(batchId=b1, items=3)".
        sb.append(size);
        sb.append(")");

        return sb.toString();
    }
}
