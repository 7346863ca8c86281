package app.sdk.core.measurements.location

/** When a location fix was taken, by the wall clock and by the time since boot. */
data class DeviceLocation(val timeMillis: Long, val elapsedRealtimeMillis: Long)
