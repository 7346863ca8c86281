/*
 * Declares the single Boolean ResultField column WIFI_CONNECTED, with version-added 3000000.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of whether Wi-Fi is connected.
 */
public class WifiConnectedMeasurementResult {
    public enum SaveableField implements ResultField {
        WIFI_CONNECTED(3000000, Boolean.class);

        public final int version;
        public final Class type;

        SaveableField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            // The identifier WIFI_CONNECTED is the column name, and it differs from WIFI_ON in
            // WifiOnOffMeasurementResult, so the two columns have distinct names.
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
