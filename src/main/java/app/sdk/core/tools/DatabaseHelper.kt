/*
 * Creates and migrates the SDK's SQLite database. On a fresh install, onCreate builds the
 * measurement table from the column helpers and runs the aggregate statements from version 0. On
 * an older database, onUpgrade runs the statements of all three helpers between the two versions.
 * Opening the database through getDatabase is what triggers either path.
 */
package app.sdk.core.tools

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.sdk.util.getAggregateDataUsageStatements
import app.sdk.util.getCreateTableColumns
import app.sdk.util.getSemiVariableColumns
import app.sdk.util.getSemiVariableUpgradeStatements
import app.sdk.util.getUpgradeStatements

/** The SDK's database: the measurement table, one row per routine run, and the aggregate data usage table. */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // _id is AUTOINCREMENT, so row ids are never reused after rows are deleted.
        db.execSQL(
            "CREATE TABLE " + MEASUREMENTS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                getCreateTableColumns() + "," + getSemiVariableColumns() + ")"
        )
        // Passes 0 as the old version, since a fresh database has no earlier schema; the argument
        // order (new, old) matches the calls in onUpgrade.
        getAggregateDataUsageStatements(VERSION, 0, AGGREGATE_TABLE).forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Each helper gets the new version first and the old version second; the measurement
        // statements run before the aggregate ones.
        getUpgradeStatements(newVersion, oldVersion, MEASUREMENTS_TABLE).forEach { db.execSQL(it) }
        getSemiVariableUpgradeStatements(newVersion, oldVersion, MEASUREMENTS_TABLE).forEach { db.execSQL(it) }
        getAggregateDataUsageStatements(newVersion, oldVersion, AGGREGATE_TABLE).forEach { db.execSQL(it) }
    }

    /**
     * The first call opens the file and, if needed, runs onCreate or onUpgrade; it throws if the
     * database cannot be opened.
     */
    fun getDatabase(): SQLiteDatabase = writableDatabase

    companion object {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older
         * database is opened.
         */
        const val VERSION = 3076000
        const val DATABASE_NAME = "raltatia_measurements.db"
        const val MEASUREMENTS_TABLE = "measurements"
        const val AGGREGATE_TABLE = "aggregate_data_usage"
    }
}
