/*
 * Robolectric tests that start RoutineService with intents built from RoutineAction bundles, then
 * check the "oscontribution" shared preferences, the rows of the measurements table and the jobs
 * pending in JobScheduler. Before its assertions, send() waits on an empty task submitted to
 * RoutineExecutors' default executor. The last two tests call scheduleJobIfNotPending directly,
 * using jobs made by sdkJob and BundleComparator lambdas.
 */
package com.raltatia.datacollection.routines

import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.sdk.core.jobs.BundleComparator
import app.sdk.core.routines.Routine
import app.sdk.core.routines.RoutineAction
import app.sdk.core.scheduling.RoutineExecutors
import app.sdk.core.tools.DatabaseHelper
import app.sdk.util.appContext
import app.sdk.util.createRoutineBundle
import app.sdk.util.scheduleJobIfNotPending
import com.raltatia.datacollection.configurations.RemoteConfigRetryJobService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutineServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)
    private val jobs get() = app.getSystemService(JobScheduler::class.java)!!

    @Before
    fun resetStatics() {
        // appContext is static and failingComparatorRecoversAndStillSchedules sets it, so it is
        // cleared before each test to keep one test's application out of the next.
        appContext = null
    }

    /**
     * Wraps one action in an intent and runs RoutineService's onStartCommand once. Routine and
     * names default to null and method defaults to -10.
     */
    private fun send(name: String, routine: String? = null, names: List<String>? = null, method: Int = -10, drain: Boolean = true) {
        val action = RoutineAction(name, routine?.let { Routine(it) }, null, names, method)
        Robolectric.buildService(RoutineService::class.java, Intent().putExtras(createRoutineBundle(action)))
            .create().startCommand(0, 1)
        // Blocks until an empty task on the default executor has run. With drain off, this send
        // returns at once and leaves the wait to a later send.
        if (drain) RoutineExecutors.getDefault().submit {}.get()
    }

    private fun kept() = prefs.getStringSet("routines", emptySet())

    /** Routine name, SDK version name and network type of every saved row. */
    private fun rows(): List<List<String?>> {
        val helper = DatabaseHelper(app)
        val cursor = helper.getDatabase().query(
            DatabaseHelper.MEASUREMENTS_TABLE, arrayOf("NAME", "SDK_VERSION_NAME", "NETWORK_TYPE"),
            null, null, null, null, "_id",
        )
        val rows = ArrayList<List<String?>>()
        while (cursor.moveToNext()) rows.add(List(3) { cursor.getString(it) })
        cursor.close()
        helper.close()
        return rows
    }

    /**
     * A job for RemoteConfigRetryJobService whose transient extras hold the method under "m".
     * Tests schedule it directly or pass it to scheduleJobIfNotPending.
     */
    private fun sdkJob(id: Int, method: Int) =
        JobInfo.Builder(id, ComponentName(app, RemoteConfigRetryJobService::class.java))
            .setTransientExtras(Bundle().apply { putInt("m", method) })
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()

    private val sameMethod = BundleComparator { a, b -> a.getInt("m") == b.getInt("m") }

    @Test
    fun newEventRunsTheNamedRoutineAndSavesOneRow() {
        // No wait between the actions: the event must see the routines added before it.
        send("ACTION_ADD_ROUTINE", routine = "hourly", drain = false)
        send("ACTION_ADD_ROUTINE", routine = "daily", drain = false)
        // Only "daily" is named, so of the two kept routines just one row is saved. This send's
        // drain also waits after the two undrained adds.
        send("ACTION_NEW_EVENT", names = listOf("daily"))
        val row = rows().single()
        assertEquals("daily", row[0])
        assertEquals("77.5.7", row[1])
        assertTrue(row[2] != null)
    }

    @Test
    fun deleteActionsRemoveKeptRoutines() {
        for (name in listOf("a", "b", "c")) send("ACTION_ADD_ROUTINE", routine = name)
        send("ACTION_DELETE_ROUTINE", names = listOf("a", "c"))
        assertEquals(setOf("b"), kept())
        send("ACTION_DELETE_ALL")
        assertEquals(emptySet<String>(), kept())
    }

    @Test
    fun initSdkStoresRunSpeedEnablesCollectionAndRunsEveryRoutine() {
        send("ACTION_ADD_ROUTINE", routine = "a")
        send("ACTION_ADD_ROUTINE", routine = "b")
        send("ACTION_INIT_SDK", method = 3)
        // The action's method 3 is stored as runSpeed. -10 is only the fallback that would show it
        // was never written.
        assertEquals(3, prefs.getInt("runSpeed", -10))
        assertTrue(prefs.getBoolean("pref_data_collection_enabled", false))
        assertEquals(setOf("a", "b"), rows().map { it[0] }.toSet())
    }

    @Test
    fun refreshAfterUpdateReinitialisesOnlyWhenCollectionIsOn() {
        prefs.edit().putLong("config_download_time", 99L).commit()
        send("ACTION_REFRESH_SDK_AFTER_UPDATE")
        // With collection off, the refresh resets config_download_time from 99 to 0, writes no
        // runSpeed, leaves collection off and saves one row, for ui_update_routine.
        assertEquals(0L, prefs.getLong("config_download_time", -1L))
        assertFalse(prefs.contains("runSpeed"))
        assertFalse(prefs.getBoolean("pref_data_collection_enabled", false))
        assertEquals(listOf("ui_update_routine"), rows().map { it[0] })

        prefs.edit().putBoolean("pref_data_collection_enabled", true).commit()
        send("ACTION_REFRESH_SDK_AFTER_UPDATE")
        // The action carries send's default method -10, yet runSpeed becomes -1, so the refresh
        // does not store the action's method.
        assertEquals(-1, prefs.getInt("runSpeed", -10))
    }

    @Test
    fun cancelAllJobsCancelsOnlyTheSdkJobsAndOtherActionsDoNothing() {
        val other = JobInfo.Builder(9, ComponentName(app, "other.app.SyncJob"))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build()
        jobs.schedule(other)
        jobs.schedule(sdkJob(1, 1))
        send("ACTION_ADD_ROUTINE", routine = "a")
        send("")
        send("ACTION_UNKNOWN")
        // The empty and unknown action names change nothing: both scheduled jobs remain pending,
        // only the added routine is kept and no row is saved.
        assertEquals(2, jobs.allPendingJobs.size)
        assertEquals(setOf("a"), kept())
        assertTrue(rows().isEmpty())

        send("ACTION_CANCEL_ALL_JOBS")
        // Only the RemoteConfigRetryJobService job (id 1) is cancelled. Job 9 belongs to another
        // component and stays.
        assertEquals(listOf(9), jobs.allPendingJobs.map { it.id })
    }

    @Test
    fun scheduleJobIfNotPendingSkipsAJobWithTheSameExtras() {
        scheduleJobIfNotPending(sdkJob(1, 1), jobs, sameMethod)
        scheduleJobIfNotPending(sdkJob(2, 1), jobs, sameMethod)
        scheduleJobIfNotPending(sdkJob(3, 2), jobs, sameMethod)
        // Job 2 has the same "m" as job 1 and is skipped. Job 3 differs and is scheduled, leaving
        // ids 1 and 3.
        assertEquals(setOf(1, 3), jobs.allPendingJobs.map { it.id }.toSet())
    }

    @Test
    fun failingComparatorRecoversAndStillSchedules() {
        appContext = app
        prefs.edit().putInt("runSpeed", 4).commit()
        jobs.schedule(sdkJob(1, 1))
        scheduleJobIfNotPending(sdkJob(2, 2), jobs) { _, _ -> throw IllegalStateException() }
        // Although the comparator throws, job 2 is still scheduled and job 1 is no longer pending.
        assertEquals(listOf(2), jobs.allPendingJobs.map { it.id })
        val started = shadowOf(app).nextStartedService
        assertEquals(RoutineService::class.java.name, started.component!!.className)
        // The recovery also starts RoutineService with ACTION_INIT_SDK, carrying the stored
        // runSpeed 4 as its method.
        assertEquals("ACTION_INIT_SDK", started.getStringExtra("extras_action_name"))
        assertEquals(4, started.getIntExtra("extras_sdk_method", -1))
    }
}
