/*
 * Lists the battery level (Integer) and charging (Boolean) columns as ResultFields, both added in
 * 3000000. getName gives the constant's name, so renaming a constant renames what it reports.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the battery.
 */
public class BatteryMeasurementResult {
    public enum SaveableField implements ResultField {
        BATTERY_LEVEL(3000000, Integer.class),
        BATTERY_CHARGING(3000000, Boolean.class);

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
