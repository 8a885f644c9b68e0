// Stand-in for Room 2.7's SupportSQLiteConnection (this class path has Room 2.5.0), which the dead
// ExecutionRunner wraps: only the members it calls (database with its transaction calls and the
// framework SQLiteDatabase, prepareStatement).
package unnamed

import android.database.sqlite.SQLiteDatabase

interface DatabaseHolder : SqliteConnection {
    val database: Database

    fun prepareStatement(sql: String): SqliteStatement

    /** The framework-backed database (sqlite-framework's FrameworkSQLiteDatabase). */
    interface Database {
        val sqliteDatabase: SQLiteDatabase

        fun inTransaction(): Boolean

        fun beginTransaction()

        fun beginTransactionNonExclusive()

        fun setTransactionSuccessful()

        fun endTransaction()
    }
}
