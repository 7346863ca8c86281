package app.sdk.core.tools

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.telephony.TelephonyManager
import app.sdk.core.tools.DatabaseHelper.Companion.AGGREGATE_TABLE
import app.sdk.core.tools.DatabaseHelper.Companion.MEASUREMENTS_TABLE
import app.sdk.util.appContext
import app.sdk.util.getGenericVariableValue
import app.sdk.util.getUpgradeStatements
import app.sdk.util.putSemiVariableValues
import app.sdk.util.trimTable
import com.raltatia.datacollection.measurements.GeneralDbFields
import com.raltatia.datacollection.measurements.aggregatedata.AggregateDataUsageDbDef
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult
import com.raltatia.datacollection.measurements.invariable.GenericVariable.SaveableField.NETWORK_ROAMING
import com.raltatia.datacollection.measurements.invariable.GenericVariable.SaveableField.TIME
import com.raltatia.datacollection.measurements.invariable.SemiVariable
import internal.collection.core.common.base.field.ResultField
import internal.collection.core.common.base.telephony.TelephonyResolver
import java.io.File
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tm = app.getSystemService(TelephonyManager::class.java)
    /**
     * Keys are the boxed classes for the numeric and Boolean types. Any field type not listed here
     * maps to null in expected(), and that test then fails.
     */
    private val sqlTypes = mapOf<Class<*>, String>(
        String::class.java to "TEXT", Int::class.javaObjectType to "INTEGER", Long::class.javaObjectType to "INTEGER",
        Boolean::class.javaObjectType to "NUMERIC", Double::class.javaObjectType to "REAL", Float::class.javaObjectType to "REAL",
    )

    // Every column: the result enums as compiled, NAME, the semi-variables.
    private val fields: List<ResultField> =
        File("target/classes/com/raltatia/datacollection/measurements/base").list()!!.filter { '$' in it }
            .map { Class.forName("com.raltatia.datacollection.measurements.base." + it.removeSuffix(".class")) }
            .filter { it.isEnum && ResultField::class.java.isAssignableFrom(it) }
            .flatMap { it.enumConstants!!.map { f -> f as ResultField } } +
            GeneralDbFields.SaveableField.NAME + SemiVariable.SaveableField.values()
    /**
     * Only the names are compared against the real table, as a key set, so the aggregate column
     * types are never checked.
     */
    private val aggregateColumns = AggregateDataUsageDbDef.SaveableField.values().map { it.name }.toSet() + "_id"

    /**
     * Builds the schema a database at maxVersion should have: _id plus every field added at or
     * before that version, each mapped to its SQL type. For example, expected(3016000) lacks the
     * four columns that getUpgradeStatements lists for the step up to 3038000.
     */
    private fun expected(maxVersion: Int) =
        mapOf("_id" to "INTEGER") + fields.filter { it.getVersionAdded() <= maxVersion }.associate { it.getName() to sqlTypes[it.getType()] }

    /**
     * In each table_info row, column 1 is the column name and column 2 its declared type. The
     * sequence ends when moveToNext fails, and use closes the cursor.
     */
    private fun columns(db: SQLiteDatabase, table: String) = db.rawQuery("PRAGMA table_info($table)", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(1) to c.getString(2) else null }.toMap()
    }

    @Before
    fun setUp() {
        // The code under test reads this global, so it must be set before any helper or
        // measurement is built.
        appContext = app
        // These are the values that later show up in the stored row as NETWORK_NAME "Carrier" and
        // COUNTRY_CODE "de".
        shadowOf(tm).setNetworkOperatorName("Carrier")
        shadowOf(tm).setNetworkCountryIso("de")
    }

    @Test
    fun newDatabaseHoldsEveryColumnAndStoresAMeasurementRow() {
        // The remote config is written with a synchronous commit before the helper runs, so
        // COHORT_ID c7 and CONFIG_ID 12 reach the row. It holds no meta id, and META_ID reads
        // -999.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
            .putString("remote_config", """{"cohort_id":"c7","config_id":12}""").commit()
        val db = DatabaseHelper(app).getDatabase()
        // The whole name-to-type map is compared, so a missing, extra or retyped column all fail
        // the test.
        assertEquals(expected(DatabaseHelper.VERSION), columns(db, MEASUREMENTS_TABLE))
        assertEquals(aggregateColumns, columns(db, AGGREGATE_TABLE).keys)

        // A real cell measurement row plus the semi-variable columns; NAME is the only value set
        // by hand.
        val row = putSemiVariableValues(CellInfoMeasurementResult(tm, TelephonyResolver()).fillContentValues(ContentValues()))
        row.put("NAME", "hourly")
        db.insertOrThrow(MEASUREMENTS_TABLE, null, row)
        db.rawQuery("select NAME, NETWORK_NAME, SDK_VERSION_NAME, SDK_VERSION_CODE, COHORT_ID, META_ID, CONFIG_ID, COUNTRY_CODE from $MEASUREMENTS_TABLE", null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals(listOf("hourly", "Carrier", "77.5.7", "3076000", "c7", "-999", "12", "de"), (0..7).map { c.getString(it) })
        }
    }

    @Test
    fun upgradeAddsExactlyTheColumnsAddedSinceAndTheAggregateTableFromBelow3012000() {
        // 3038000 is at or above 3012000, so it starts with an aggregate table. 3010000 is below
        // it, so the upgrade itself must create that table.
        for (old in listOf(3038000, 3010000)) {
            // Each round starts from an empty file.
            app.deleteDatabase(DatabaseHelper.DATABASE_NAME)
            app.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null).use { db ->
                val cols = expected(old).entries.joinToString { it.key + " " + it.value }.replace("_id INTEGER", "_id INTEGER PRIMARY KEY AUTOINCREMENT")
                db.execSQL("CREATE TABLE $MEASUREMENTS_TABLE ($cols)")
                if (old >= 3012000) db.execSQL("CREATE TABLE $AGGREGATE_TABLE (" + aggregateColumns.joinToString() + ")")
                // Setting the old user_version makes the helper see a version below VERSION and
                // run its upgrade path.
                db.version = old
            }
            // use closes the helper so the next round can delete the file.
            DatabaseHelper(app).use { helper ->
                val db = helper.getDatabase()
                assertEquals("from $old", expected(DatabaseHelper.VERSION), columns(db, MEASUREMENTS_TABLE))
                assertEquals("from $old", aggregateColumns, columns(db, AGGREGATE_TABLE).keys)
            }
        }
    }

    @Test
    fun upgradeStatementsCoverOnlyTheVersionWindow() {
        // Only columns added after 3016000 and up to 3038000 appear, all as INTEGER. Comparing
        // sets ignores the order of the statements.
        assertEquals(
            listOf("LTE_CI_CONNECTION_STATUS", "CS_LTE_RSRQ", "CS_LTE_RSSNR", "WF_SCAN_AGE").map { "alter table t add column $it INTEGER" }.toSet(),
            getUpgradeStatements(3038000, 3016000, "t").toSet(),
        )
    }

    @Test
    fun trimKeepsTheNewestHalfOfTheLimitOnlyWhenTheTableIsOverIt() {
        val helper = DatabaseHelper(app)
        val db = helper.getDatabase()
        // The 1200 rows r0 to r1199 go in one transaction. Autoincrement ids make r0 the oldest.
        db.beginTransaction()
        repeat(1200) { db.insert(MEASUREMENTS_TABLE, null, ContentValues().apply { put("NAME", "r$it") }) }
        db.setTransactionSuccessful()
        db.endTransaction()
        // Returns the row count and the NAME of the oldest row left.
        val state = { DatabaseUtils.longForQuery(db, "select count(*) from $MEASUREMENTS_TABLE", null) to
            DatabaseUtils.stringForQuery(db, "select NAME from $MEASUREMENTS_TABLE order by _id limit 1", null) }

        // 1200 is over the limit of 1000, so the table drops to half the limit, 500 rows. The
        // newest rows survive, so the oldest left is r700 (1200 − 500).
        trimTable(helper, MEASUREMENTS_TABLE, 1000)
        assertEquals(500L to "r700", state())
        // 500 rows is not over a limit of 500, so nothing is deleted.
        trimTable(helper, MEASUREMENTS_TABLE, 500)
        assertEquals(500L to "r700", state())
    }

    @Test
    fun genericValuesGiveTheTimeAndRoamingAsOneOrZero() {
        // Instant reads the wall clock, which Robolectric may fake for System.currentTimeMillis here.
        val before = Instant.now().toEpochMilli()
        // TIME is epoch milliseconds, checked to lie between the two clock reads around it.
        val t = getGenericVariableValue(TIME) as Long
        val after = Instant.now().toEpochMilli()
        assertTrue(t in before..after)
        assertEquals(0, getGenericVariableValue(NETWORK_ROAMING))
        shadowOf(tm).setIsNetworkRoaming(true)
        // Roaming is returned as the Int 1 or 0, not as a Boolean.
        assertEquals(1, getGenericVariableValue(NETWORK_ROAMING))
        appContext = null // no manager counts as not roaming
        assertEquals(0, getGenericVariableValue(NETWORK_ROAMING))
    }
}
