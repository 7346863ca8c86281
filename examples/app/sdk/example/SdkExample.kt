/*
 * Drives the SDK from a Robolectric test as a host app would. It starts the SDK with a made-up
 * key, then runs InitialiseSdkTask so the key and flags are stored anyway, and asks for the remote
 * config retry. Next it sends RoutineService two actions: one adds a routine, and one fires an
 * event naming that routine. It then waits on the routine thread and prints each row of the
 * measurement table. The add must come before the event, since an event only runs routines that
 * are already kept.
 */
package app.sdk.example

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import app.sdk.core.InitialiseSdkTask
import app.sdk.core.apikey.ApiKey
import app.sdk.core.routines.Routine
import app.sdk.core.routines.RoutineAction
import app.sdk.core.scheduling.RoutineExecutors
import app.sdk.core.tools.DatabaseHelper
import app.sdk.util.checkInitAndRetry
import app.sdk.util.createRoutineBundle
import app.sdk.util.getRaltatiaPendingJobs
import app.sdk.util.initSdkWithApiKey
import com.raltatia.datacollection.exceptions.ApiKeyErrorException
import com.raltatia.datacollection.routines.RoutineService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host app's part: start the SDK, run a routine and read back the row it saved. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The key is made up, so initSdkWithApiKey may refuse it; the exception is caught and
        // printed so the rest of the run still happens.
        val madeUpKey = "bWFkZS11cCBrZXk="
        try {
            initSdkWithApiKey(app, ApiKey(madeUpKey), false)
        } catch (e: ApiKeyErrorException) {
            println("initSdkWithApiKey refused the made-up key: " + e.message)
        }

        // Store the key as InitialiseSdkTask does, then ask for the remote config retry.
        InitialiseSdkTask(madeUpKey, false).executeOnExecutor({ it.run() })
        checkInitAndRetry(app, 1)
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Prints how many of the SDK's jobs JobScheduler still holds after the retry request.
        println("pending SDK jobs after checkInitAndRetry: " + getRaltatiaPendingJobs(scheduler).size)

        send(RoutineAction("ACTION_ADD_ROUTINE", routine = Routine("example_routine")))
        send(RoutineAction("ACTION_NEW_EVENT", routineNames = listOf("example_routine")))
        // RoutineExecutors has one thread that takes tasks in order, so waiting on an empty task
        // returns only after every task queued before it has finished.
        RoutineExecutors.getDefault().submit {}.get()

        // use closes the helper, and the inner use closes the cursor, even if a read throws.
        DatabaseHelper(app).use { helper ->
            helper.getDatabase().rawQuery(
                "select NAME, NETWORK_TYPE, WF_SSID, SDK_VERSION_NAME from " + DatabaseHelper.MEASUREMENTS_TABLE, null,
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    println(
                        "saved row: routine=" + cursor.getString(0) + ", network type=" + cursor.getString(1) +
                            ", Wi-Fi SSID=" + cursor.getString(2) + ", SDK version=" + cursor.getString(3)
                    )
                }
            }
        }
    }

    /**
     * Packs the action into the intent's extras, builds the service with Robolectric, and delivers
     * the intent through startCommand with flags 0 and start id 1.
     */
    private fun send(action: RoutineAction) {
        val intent = Intent().putExtras(createRoutineBundle(action))
        Robolectric.buildService(RoutineService::class.java, intent).create().startCommand(0, 1)
    }
}
