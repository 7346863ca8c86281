/*
 * Tests of small helpers: accounting-field parsing, dash stripping, null checks, null-skipping
 * puts into maps and Bundles, sleeps that keep the interrupt flag, closers that swallow
 * IOException, receiver registration through appContext, text describers for Bundles, Intents and
 * jobs, and two calls that hand their arguments straight on to a repository and a scheduler.
 */
package app.sdk.util

import android.app.job.JobInfo
import android.content.*
import android.os.*
import app.sdk.external.data.DataRepository
import app.sdk.external.data.query.DataQuery
import app.sdk.external.tasks.*
import com.raltatia.datacollection.measurements.invariable.AccountingFields.AccountingField
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SdkUtilsMiscTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun textAndValueHelpers() {
        // The text before '=' picks the enum constant. Text without '=' throws
        // StringIndexOutOfBoundsException, and an unknown name throws IllegalArgumentException.
        assertEquals(AccountingField.RX_BYTES, parseAccountingField("rx_bytes=12"))
        assertThrows(StringIndexOutOfBoundsException::class.java) { parseAccountingField("rx_bytes") }
        assertThrows(IllegalArgumentException::class.java) { parseAccountingField("other=1") }
        // Only leading dashes are removed; dashes inside or at the end stay, and null passes
        // through.
        assertEquals(listOf(null, "x", "x", "-x", "x-"), listOf(null, "--x", "-x", "---x", "x-").map(::stripLeadingDashes))
        assertEquals("v", requireNonNull("v", "m"))
        assertEquals("m", assertThrows(NullPointerException::class.java) { requireNonNull(null, "m") }.message)
        assertEquals(mapOf("b" to 2), HashMap<String, Int>().apply { putIfNotNull("a", null); putIfNotNull("b", 2) })
        // A null enum is still stored, as a key with a null value.
        val b = Bundle().apply { putEnumExtra("k", TimeUnit.SECONDS); putEnumExtra<TimeUnit>("n", null) }
        assertTrue(b.getString("k") == "SECONDS" && b.containsKey("n") && b.getString("n") == null)
    }

    @Test
    fun sleepsKeepTheInterruptAndClosersSwallowIoErrors() {
        for (sleep in listOf(::pauseThread, ::sleepQuietly)) {
            // The flag is set before the call and must survive it. Thread.interrupted() clears it
            // again before the next helper runs.
            Thread.currentThread().interrupt()
            sleep(10_000L)
            assertTrue(Thread.interrupted())
        }
        var closed = 0
        // Each close counts and then throws. The two non-null closes give 2, and the null
        // arguments are skipped.
        val failing = Closeable { closed++; throw IOException() }
        closeQuietly(failing)
        closeSilently(failing)
        closeQuietly(null)
        closeSilently(null)
        assertEquals(2, closed)
    }

    @Test
    fun registeredReceiverGetsItsBroadcasts() {
        // Registration reads appContext only during the call, so it can be restored before any
        // broadcast is sent.
        val saved = appContext
        appContext = app
        val received = mutableListOf<String?>()
        registerActionsReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent.action }
        }, "app.ONE", "app.TWO")
        appContext = saved
        app.sendBroadcast(Intent("app.TWO"))
        app.sendBroadcast(Intent("app.OTHER"))
        // Idling the main looper delivers the pending broadcasts. Only the registered action
        // app.TWO arrives.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("app.TWO"), received)
    }

    @Test
    fun describersPrintContentsOrNull() {
        val inner = Bundle().apply { putString("c", "x") }
        // Bundles print as {key:value} with nested Bundles inline and no spaces.
        assertEquals("{a:1,b:{c:x}}", Bundle().apply { putInt("a", 1); putBundle("b", inner) }.logToString())
        val extras = "    Bundle extras:  {c:x} "
        assertEquals(" Intent [{action: act}, {$extras}]", describeIntent(Intent("act").putExtras(inner)))
        // The transient extras are printed on the line right after "Id: 7".
        val job = describeJobInfo(JobInfo.Builder(7, ComponentName(app, "app.Job")).setTransientExtras(inner).setOverrideDeadline(0).build())
        assertTrue(job, job.contains("Id: 7\n$extras") && job.contains("app.Job"))
        // Each describer prints "null" and its type name for a null argument.
        assertEquals("null Intent null PersistableBundle null JobParameters ", describeIntent(null) + describeBundle(null) + describeJobParameters(null))
    }

    @Test
    fun queryDataAndRunTaskHandOn() {
        val q = object : DataQuery {}
        // queryData passes the query and the list on, with an empty list as the third argument.
        assertEquals(listOf(q, listOf(1), listOf<Any>()), queryData(object : DataRepository {
            override fun query(query: DataQuery, list: List<Any?>, list1: List<Any?>) = listOf(query, list, list1)
        }, q, listOf(1)))
        val task = object : ScheduledTask {}
        val got = mutableListOf<Any>()
        val scheduler = object : TaskScheduler {
            override fun schedule(task: ScheduledTask, flag: Boolean) { got += task to flag }
        }
        // Without a flag, runTask schedules with false.
        runTask(scheduler, task)
        runTask(scheduler, task, true)
        assertEquals(listOf(task to false, task to true), got)
    }
}
