/*
 * Declares two ResultField columns, an Integer SUBSCRIPTION_ID and a String
 * SUBSCRIPTION_CARRIER_NAME, both added at version 3000000.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of the active SIM subscription.
 */
public class SubscriptionMeasurementResult {
    public enum SaveableField implements ResultField {
        SUBSCRIPTION_ID(3000000, Integer.class),
        SUBSCRIPTION_CARRIER_NAME(3000000, String.class);

        public final int version;
        public final Class type;

        SaveableField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            // Column names equal the constant identifiers, so getName on the first constant
            // returns SUBSCRIPTION_ID and on the second SUBSCRIPTION_CARRIER_NAME.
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
