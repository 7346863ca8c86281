/*
 * Lists the host app's received and sent byte columns as ResultFields. Both are Long and both came
 * in version 3000000; getName gives the constant's own name.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the host app's data usage.
 */
public class AppDataUsageMeasurementResult {
    public enum SaveableField implements ResultField {
        APP_RX_BYTES(3000000, Long.class),
        APP_TX_BYTES(3000000, Long.class);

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
