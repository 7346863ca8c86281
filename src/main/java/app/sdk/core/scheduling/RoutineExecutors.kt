package app.sdk.core.scheduling

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object RoutineExecutors {
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /** The one thread that runs the routine tasks, in the order they are given. */
    fun getDefault(): ExecutorService = executor
}
