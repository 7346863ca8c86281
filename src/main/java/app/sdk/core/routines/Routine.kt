package app.sdk.core.routines

import java.io.Serializable

/** A named set of measurements that the SDK takes when it runs. */
data class Routine(val name: String) : Serializable
