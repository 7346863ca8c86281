/*
 * Lists the device's received and sent mobile byte columns as Long ResultFields added in 3000000.
 * getName gives each constant's own name exactly as written.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the device's mobile data usage.
 */
public class DataUsageMeasurementResult {
    public enum SaveableField implements ResultField {
        DATA_RX_BYTES(3000000, Long.class),
        DATA_TX_BYTES(3000000, Long.class);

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
