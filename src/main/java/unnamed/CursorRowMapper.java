/*
 * Each invoke advances the cursor one row and maps it to an OutboxRow, returning null once the
 * cursor is exhausted; either kind takes the same steps.
 */
package unnamed;

import android.database.Cursor;

import java.util.Objects;

import androidx.core.database.CursorKt;
import kotlin.jvm.functions.Function0;

public final class CursorRowMapper implements Function0 {
    public final byte kind;
    public final Cursor cursor;
    public final OutboxDatabase mapper;

    public CursorRowMapper(Cursor cursor, OutboxDatabase syncStore, byte kind) {
        this.kind = kind;
        this.cursor = cursor;
        this.mapper = syncStore;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;
        Object row = null;
        if (kind != 0) {
            if (this.cursor.moveToNext()) {
                Objects.requireNonNull(this.mapper);
                // Columns are read by position: column 0 as a long, columns 1 and 3 as required
                // strings that throw NullPointerException when null, and column 2 as an optional
                // string.
                row = new OutboxRow(this.cursor.getLong(0), Objects.requireNonNull(this.cursor.getString(1)), CursorKt.getStringOrNull(this.cursor, 2), Objects.requireNonNull(this.cursor.getString(3)));
            }
            return row;
        } else if (this.cursor.moveToNext()) {
            Objects.requireNonNull(this.mapper);
            row = new OutboxRow(this.cursor.getLong(0), Objects.requireNonNull(this.cursor.getString(1)), CursorKt.getStringOrNull(this.cursor, 2), Objects.requireNonNull(this.cursor.getString(3)));
        }
        return row;
    }
}
