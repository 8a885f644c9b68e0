// Stand-in for sqlite-framework 2.5's lazily looked-up hidden framework methods
// (SQLiteDatabase.getThreadSession and SQLiteSession.beginTransaction), which the dead
// ExecutionRunner uses for a deferred transaction. Either is null when the platform lacks it.
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method

object FrameworkDatabase {
    val beginTransactionMethod: Lazy<Method?> = lazy {
        runCatching {
            Class.forName("android.database.sqlite.SQLiteSession").getDeclaredMethod(
                "beginTransaction",
                Int::class.javaPrimitiveType,
                SQLiteTransactionListener::class.java,
                Int::class.javaPrimitiveType,
                CancellationSignal::class.java,
            ).apply { isAccessible = true }
        }.getOrNull()
    }

    val beginTransactionCall: Lazy<Method?> = lazy {
        runCatching {
            SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
        }.getOrNull()
    }
}
