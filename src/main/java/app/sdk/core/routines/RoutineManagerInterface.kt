package app.sdk.core.routines

/** Told when a routine is to run. */
interface RoutineManagerInterface {
    fun onRunRoutine(routine: Routine)
}
