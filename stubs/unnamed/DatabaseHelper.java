// Stand-in for sqlite-framework's private FrameworkSQLiteOpenHelper.OpenHelper (SwitchTask kind 3):
// only the constructor the tree calls; the callback is kept but not driven.
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final DatabaseErrorHandler references;
    public final SupportSQLiteOpenHelper.Callback callback;

    public DatabaseHelper(Context context, String name, DatabaseErrorHandler references, int version,
            SupportSQLiteOpenHelper.Callback callback) {
        super(context, name, null, version);
        this.references = references;
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
