/*
 * Lists the down and up bandwidth columns of the active network as Integer ResultFields, both
 * added in 3000000. getName gives the constant's name exactly as written.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the capabilities of the active network.
 */
public class NetworkCapabilitiesMeasurementResult {
    public enum SaveableField implements ResultField {
        NC_DOWN_KBPS(3000000, Integer.class),
        NC_UP_KBPS(3000000, Integer.class);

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
