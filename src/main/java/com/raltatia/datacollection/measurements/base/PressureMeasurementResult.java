/*
 * Declares one Float ResultField column, PRESSURE, added at version 3000000; unlike most of the
 * enums beside it, this one is named PressureDbField.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the air pressure sensor.
 */
public class PressureMeasurementResult {
    public enum PressureDbField implements ResultField {
        PRESSURE(3000000, Float.class);

        public final int version;
        public final Class type;

        /**
         * Each constant passes its version-added and value class once, here; both are public final
         * fields, so callers may read them without the getters.
         */
        PressureDbField(int version, Class type) {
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
