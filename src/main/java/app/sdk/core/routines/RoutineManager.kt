/*
 * Keeps routine names as a string set under "routines" in the "oscontribution" prefs. Separate
 * Runnable tasks add names, remove names, clear the set, cancel the service alarm and cancel the
 * pending jobs. onEvent queues a single task on the executor. That task reads the kept names and
 * calls the interface's onRunRoutine for each one. initialiseSdk stores the run speed, turns data
 * collection on and then refreshes every kept routine.
 */
package app.sdk.core.routines

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.raltatia.datacollection.routines.RoutineService
import com.raltatia.datacollection.schedules.ScheduleManager
import app.sdk.util.appContext
import java.util.concurrent.Executor

/**
 * Keeps the SDK's routines (their names, in the prefs) and runs them through the interface.
 * Every task runs on the executor, one after another.
 */
class RoutineManager(executor: Executor, private val routineManagerInterface: RoutineManagerInterface) {
    /**
     * Public, so callers can queue tasks on the same executor that onEvent uses, in the same
     * order.
     */
    val taskRunner = TaskRunner(executor)

    class TaskRunner(private val executor: Executor) {
        // The order of tasks is whatever the executor gives; with RoutineExecutors' single thread,
        // they run one after another.
        fun run(task: Runnable) = executor.execute(task)
    }

    fun onEvent(event: ScheduleManager.Event, routineName: String?) {
        val context = appContext ?: return
        // The kept routines are read on the executor, after the tasks already given to it.
        taskRunner.run {
            // A null name runs every kept routine; otherwise only that name runs, and only if it
            // is kept. For example, kept {a, b} with name c runs nothing.
            val names = if (routineName == null) keptRoutines(context) else keptRoutines(context).filter { it == routineName }
            for (name in names) {
                // run is called directly, so all routines for one event run inside this one queued
                // task, on the executor's thread.
                RoutineNameTask(this, context, name).run()
            }
        }
    }

    fun initialiseSdk(sdkMethod: Int) {
        val context = appContext ?: return
        // apply updates the in-memory prefs at once, so the refresh queued next already sees data
        // collection enabled; the method value becomes the runSpeed that InitialiseSdkTask reads.
        prefs(context).edit().putInt("runSpeed", sdkMethod).putBoolean("pref_data_collection_enabled", true).apply()
        onEvent(ScheduleManager.Event.REFRESH_BASE_ROUTINES, null)
    }

    class AddRoutineTask(private val manager: RoutineManager, private val context: Context?, private val routine: Routine?) : Runnable {
        override fun run() {
            if (context != null && routine != null) {
                // Adding to a set means a name that is already kept leaves the stored set
                // unchanged.
                saveRoutines(context, keptRoutines(context) + routine.name)
            }
        }
    }

    class DeleteRoutinesTask(private val manager: RoutineManager, private val context: Context?, private val names: List<String>?) : Runnable {
        override fun run() {
            if (context != null && names != null) {
                // Names that are not kept are ignored; the remaining names are stored again.
                saveRoutines(context, keptRoutines(context) - names.toSet())
            }
        }
    }

    class DeleteAllRoutinesTask(private val manager: RoutineManager, private val context: Context?) : Runnable {
        override fun run() {
            if (context != null) {
                // An empty set is stored in place of the key, so keptRoutines gives an empty set
                // either way.
                saveRoutines(context, emptySet())
            }
        }
    }

    class CancelAllAlarmsTask(private val manager: RoutineManager, private val context: Context?) : Runnable {
        override fun run() {
            // Returns without cancelling anything if there is no context or no alarm service.
            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
            val intent = Intent(context, RoutineService::class.java)
            // FLAG_NO_CREATE gives null when no matching PendingIntent exists, so nothing is
            // created just to be cancelled. A match needs request code 0 and an equal intent to
            // RoutineService.
            val flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            PendingIntent.getService(context, 0, intent, flags)?.let { alarmManager.cancel(it) }
        }
    }

    class CancelAllJobsTask(private val manager: RoutineManager, private val context: Context?) : Runnable {
        override fun run() {
            RoutineJobs.Recovery.INSTANCE.cancelAll(context)
        }
    }

    class RoutineNameTask(private val manager: RoutineManager, private val context: Context?, private val routineName: String) : Runnable {
        override fun run() {
            // Only the name goes into the new Routine; the context is not used.
            manager.routineManagerInterface.onRunRoutine(Routine(routineName))
        }
    }

    companion object {
        private fun prefs(context: Context) = context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)

        /**
         * A missing key gives an empty set, so callers never see null.
         */
        fun keptRoutines(context: Context): Set<String> = prefs(context).getStringSet("routines", null) ?: emptySet()

        private fun saveRoutines(context: Context, names: Set<String>) {
            // The names are stored as a new HashSet, so the prefs do not hold a set that a caller
            // may still change.
            prefs(context).edit().putStringSet("routines", HashSet(names)).apply()
        }
    }
}
