/*
 * Robolectric tests for starting the SDK: initSdkWithApiKey, the key-storing InitialiseSdkTask and
 * the provider that serves stored strings, checkInitAndRetry with RemoteConfigRetryJobService, and
 * SdkClient.isSdkEnabled. State is shared through the oscontribution preferences and the static
 * appContext, and resetStatics clears appContext before each test. Service starts are observed
 * through the shadow application's queue of started services, and retries through the
 * JobScheduler's pending jobs.
 */
package app.sdk

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.PersistableBundle
import app.sdk.core.InitialiseSdkTask
import app.sdk.core.apikey.ApiKey
import app.sdk.external.SdkClient
import app.sdk.util.appContext
import app.sdk.util.checkInitAndRetry
import app.sdk.util.initSdkWithApiKey
import app.sdk.util.isSdkEnabled
import app.sdk.util.queryProviderString
import com.raltatia.datacollection.configurations.RemoteConfigRetryJobService
import com.raltatia.datacollection.exceptions.ApiKeyErrorException
import com.raltatia.datacollection.exceptions.SdkNotInitialisedException
import com.raltatia.datacollection.routines.RoutineService
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)
    private val jobs get() = app.getSystemService(JobScheduler::class.java)!!

    @Before
    fun resetStatics() {
        // appContext is static, so it is reset before each test; storeKey sets it again where a
        // test needs it.
        appContext = null
    }

    /** Stores the key the way a successful start does, with no key check. */
    private fun storeKey(key: String) {
        appContext = app
        // The executor runs the task inline on the test thread instead of on a pool.
        InitialiseSdkTask(key, true).executeOnExecutor(Executor { it.run() })
    }

    /**
     * Returns the throwable when it is a T, rethrows any other throwable, and fails the test when
     * the block completes normally.
     */
    private inline fun <reified T : Throwable> thrown(block: () -> Unit): T {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return e
            throw e
        }
        fail("expected " + T::class.java.simpleName)
        throw AssertionError()
    }

    @Test
    fun madeUpKeysAreRefusedWithOneAndStartNothing() {
        // Not Base64, and Base64 of 3 bytes (no whole AES block): both fail the same way, always.
        for (key in listOf("not base64!", "AAAA")) {
            // Both keys must fail with an ApiKeyErrorException whose message contains the [1]
            // marker.
            val e = thrown<ApiKeyErrorException> { initSdkWithApiKey(app, ApiKey(key), false) }
            assertTrue(e.message, e.message!!.contains("[1]"))
        }
        assertFalse(prefs.contains("api_key"))
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun storedStateAnswersBeforeTheKeyCheck() {
        thrown<SdkNotInitialisedException> { initSdkWithApiKey(null, ApiKey("AAAA"), false) }
        prefs.edit().putBoolean("sdk_stopped", true).commit()
        // With sdk_stopped set, the answer is false without the key being refused, so the stored
        // flags are read first.
        assertFalse(initSdkWithApiKey(app, ApiKey("AAAA"), false))
        prefs.edit().putBoolean("sdk_initialised", true).commit()
        // Adding sdk_initialised turns the answer to true even though sdk_stopped is still set.
        assertTrue(initSdkWithApiKey(app, ApiKey("AAAA"), false))
    }

    @Test
    fun initialiseTaskStoresTheKeyServedByTheProviderAndStartsRoutines() {
        storeKey("stored-key")
        assertEquals("stored-key", app.queryProviderString("api_key"))
        assertEquals("", app.queryProviderString("never_stored"))
        // A stored key makes even a non-Base64 key return true and start RoutineService.
        assertTrue(initSdkWithApiKey(app, ApiKey("not base64!"), false))
        val started = shadowOf(app).nextStartedService
        assertEquals(RoutineService::class.java.name, started.component!!.className)
        assertEquals("ACTION_INIT_SDK", started.getStringExtra("extras_action_name"))
    }

    @Test
    fun retrySchedulesOneJobThatRestartsTheSdk() {
        storeKey("stored-key")
        // Drops the starts made while storing the key, so the next started service comes from the
        // job.
        shadowOf(app).clearStartedServices()
        checkInitAndRetry(app, 3)
        val job = jobs.allPendingJobs.single()
        checkInitAndRetry(app, 3)
        // Repeating sdkMethod 3 adds no job; the one pending job is the same as before.
        assertSame(job, jobs.allPendingJobs.single())
        checkInitAndRetry(app, 4)
        // A different sdkMethod, 4, adds a second job, so jobs are told apart by this value.
        assertEquals(2, jobs.allPendingJobs.size)

        val service = Robolectric.buildService(RemoteConfigRetryJobService::class.java).create().get()
        // Reuses the job's id and transient extras so the service sees what the scheduler would
        // pass; the remaining arguments are empty or false.
        val params = JobParameters(
            null, null, job.id, PersistableBundle(), job.transientExtras, null, 0,
            false, false, false, null, null, null,
        )
        assertFalse(service.onStartJob(params))
        val started = shadowOf(app).nextStartedService
        assertEquals(RoutineService::class.java.name, started.component!!.className)
        assertEquals("ACTION_INIT_SDK", started.getStringExtra("extras_action_name"))
        // The restart carries sdkMethod 3 from the first retry call.
        assertEquals(3, started.getIntExtra("extras_sdk_method", -1))
    }

    @Test
    fun retryNeedsAStoredKeyAndARunningSdk() {
        thrown<SdkNotInitialisedException> { checkInitAndRetry(app, 3) }
        storeKey("stored-key")
        prefs.edit().putBoolean("sdk_stopped", true).commit()
        // With sdk_stopped set, the retry returns quietly and schedules nothing.
        checkInitAndRetry(app, 3)
        assertTrue(jobs.allPendingJobs.isEmpty())
    }

    @Test
    fun sdkIsEnabledOnlyOnceCollectionIsOn() {
        assertFalse(SdkClient.isSdkEnabled(app))
        prefs.edit().putBoolean("pref_data_collection_enabled", true).commit()
        assertTrue(SdkClient.isSdkEnabled(app))
    }
}
