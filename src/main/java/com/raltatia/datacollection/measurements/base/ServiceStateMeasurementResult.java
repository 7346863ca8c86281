/*
 * Declares three service-state ResultField columns and two static helpers that hand the whole
 * SaveableField array to SdkUtils: one builds the table's column definitions, the other gives the
 * add-column statements between two schema versions.
 */
package com.raltatia.datacollection.measurements.base;

import app.sdk.util.SdkUtils;

import java.util.List;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the cellular service state.
 */
public class ServiceStateMeasurementResult {
    public static String getColumnDefinitions() {
        // values() lists the constants in declaration order, so the definitions follow
        // SERVICE_STATE, SERVICE_OPERATOR_NAME, SERVICE_MANUAL_SELECTION.
        return SdkUtils.buildColumnDefinitions(SaveableField.values());
    }

    /**
     * newVersion comes before oldVersion here, and both are passed on to SdkUtils in that same
     * order.
     */
    public static List<String> getUpgradeStatements(int newVersion, int oldVersion, String table) {
        return SdkUtils.getAddColumnStatements(newVersion, oldVersion, table, SaveableField.values());
    }

    public enum SaveableField implements ResultField {
        SERVICE_STATE(3000000, Integer.class),
        SERVICE_OPERATOR_NAME(3000000, String.class),
        SERVICE_MANUAL_SELECTION(3000000, Boolean.class);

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
