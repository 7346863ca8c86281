/*
 * Declares a single String column for the last public IP, added in 3000000. getName gives the
 * constant's own name, and getType gives String.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the last public IP address seen.
 */
public class LastPublicIpMeasurementResult {
    public enum SaveableField implements ResultField {
        LAST_PUBLIC_IP(3000000, String.class);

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
