package app.sdk.core.routines

import com.raltatia.datacollection.schedules.ScheduleManager

/** What RoutineService is asked to do; createRoutineBundle packs it. -10 means no SDK method. */
class RoutineAction(
    val actionName: String,
    val routine: Routine? = null,
    val event: ScheduleManager.Event? = null,
    val routineNames: List<String>? = null,
    val sdkMethod: Int = -10,
)
