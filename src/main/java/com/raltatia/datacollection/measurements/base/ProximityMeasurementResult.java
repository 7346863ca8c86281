/*
 * Declares one Float ResultField column, PROXIMITY, with version-added 3000000, inside an enum
 * named ProximityDbField.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the proximity sensor.
 */
public class ProximityMeasurementResult {
    public enum ProximityDbField implements ResultField {
        PROXIMITY(3000000, Float.class);

        public final int version;
        public final Class type;

        ProximityDbField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            // getName returns the identifier PROXIMITY itself, so that identifier is the column
            // name any ResultField consumer sees.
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
