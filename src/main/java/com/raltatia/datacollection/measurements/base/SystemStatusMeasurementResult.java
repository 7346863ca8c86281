/*
 * Declares two ResultField columns, a Boolean POWER_SAVE_MODE and a Long UPTIME, both with
 * version-added 3000000.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the system status.
 */
public class SystemStatusMeasurementResult {
    public enum SaveableField implements ResultField {
        POWER_SAVE_MODE(3000000, Boolean.class),
        /**
         * UPTIME is the one Long column here; getType reports its value class as Long.class, while
         * POWER_SAVE_MODE reports Boolean.class.
         */
        UPTIME(3000000, Long.class);

        public final int version;
        public final Class type;

        SaveableField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return this.type;
        }

        @Override
        public int getVersionAdded() {
            return this.version;
        }
    }
}
