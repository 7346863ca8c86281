/*
 * Lists the location columns as ResultFields, all added in 3000000. Latitude and longitude are
 * Double, accuracy is Float and age is Long; getName gives each constant's own name.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the device location.
 */
public class LocationMeasurementResult {
    public enum SaveableField implements ResultField {
        LOC_LATITUDE(3000000, Double.class),
        LOC_LONGITUDE(3000000, Double.class),
        LOC_ACCURACY(3000000, Float.class),
        LOC_AGE(3000000, Long.class);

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
