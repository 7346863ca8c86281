package app.sdk.external.tasks

/** Schedules tasks; the host app hands one in. */
interface TaskScheduler {
    fun schedule(task: ScheduledTask, flag: Boolean)
}
