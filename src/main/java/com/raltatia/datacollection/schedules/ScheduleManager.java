package com.raltatia.datacollection.schedules;

public final class ScheduleManager {
    private ScheduleManager() {
    }

    /**
     * What made the routines run.
     */
    public enum Event {
        REFRESH_BASE_ROUTINES, DEVICE_BOOT
    }
}
