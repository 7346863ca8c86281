/*
 * Declares the four columns of the aggregate data usage table: time, network type and received and
 * sent bytes. Each has its Java type and the version it came in. getName reports the enum
 * constant's name exactly as written.
 */
package com.raltatia.datacollection.measurements.aggregatedata;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the aggregate data usage table, which came in 3012000.
 */
public class AggregateDataUsageDbDef {
    public enum SaveableField implements ResultField {
        AGG_TIME(3012000, Long.class),
        AGG_NETWORK_TYPE(3012000, Integer.class),
        AGG_RX_BYTES(3012000, Long.class),
        AGG_TX_BYTES(3012000, Long.class);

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
