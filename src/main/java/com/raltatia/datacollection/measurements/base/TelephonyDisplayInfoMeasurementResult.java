/*
 * Declares two Integer ResultField columns, DISPLAY_NETWORK_TYPE and
 * DISPLAY_OVERRIDE_NETWORK_TYPE, both with version-added 3000000.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the network type shown to the user.
 */
public class TelephonyDisplayInfoMeasurementResult {
    public enum SaveableField implements ResultField {
        DISPLAY_NETWORK_TYPE(3000000, Integer.class),
        DISPLAY_OVERRIDE_NETWORK_TYPE(3000000, Integer.class);

        public final int version;
        public final Class type;

        /**
         * Stores each constant's version-added and value class for the getters; getName returns
         * the identifier, for example DISPLAY_OVERRIDE_NETWORK_TYPE for the second constant.
         */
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
