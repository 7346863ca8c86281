/*
 * A single-constant enum; SaveableResult.getScheduleManagerEvent returns this type.
 */
package com.raltatia.sdk.current.common.schedules;

public enum ScheduleManagerEvents {
    EMPTY
}
