// Stand-in for sqlite-framework's private FrameworkSQLiteOpenHelper state (SwitchTask kind 3, its
// lazy delegate): only the fields the tree reads.
package unnamed;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class DatabaseConfig {
    public Context context;
    public String name;
    public boolean noBackup;
    public int version;
    public SupportSQLiteOpenHelper.Callback callback;
    public boolean writeAheadLogging;
}
