/*
 * Declares two ResultField columns, a Long TIME and an Integer NETWORK_ROAMING, both with
 * version-added 3000000.
 */
package com.raltatia.datacollection.measurements.invariable;

import internal.collection.core.common.base.field.ResultField;

/**
 * Values read afresh for each row.
 */
public class GenericVariable {
    public enum SaveableField implements ResultField {
        TIME(3000000, Long.class),
        NETWORK_ROAMING(3000000, Integer.class);

        public final int version;
        public final Class type;

        SaveableField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            // getName returns the identifier, so the column names are TIME and NETWORK_ROAMING
            // exactly as declared.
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
