/*
 * Declares one Float ResultField column, TEMPERATURE, added at version 3000000, in an enum named
 * TemperatureDbField rather than SaveableField.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the ambient temperature sensor.
 */
public class TemperatureMeasurementResult {
    public enum TemperatureDbField implements ResultField {
        TEMPERATURE(3000000, Float.class);

        public final int version;
        public final Class type;

        TemperatureDbField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            // getName returns the identifier TEMPERATURE, so that identifier is the column name
            // ResultField consumers see.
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
