/*
 * Declares ten ResultField columns of String and Integer values, all added at version 3000000;
 * their declaration order fixes each constant's ordinal.
 */
package com.raltatia.datacollection.measurements.invariable;

import internal.collection.core.common.base.field.ResultField;

/**
 * Values that change seldom and go into every row. SdkUtils.getSemiVariableValue reads them by ordinal, so keep this order.
 */
public class SemiVariable {
    public enum SaveableField implements ResultField {
        /**
         * Ordinals run from 0 here to 9 at CONFIG_HASH, and inserting a constant before the end
         * shifts every ordinal after it; for example, a new entry placed here would move
         * CONFIG_HASH to 10.
         */
        COUNTRY_CODE(3000000, String.class),
        SDK_VERSION_NAME(3000000, String.class),
        SDK_VERSION_CODE(3000000, Integer.class),
        OS_VERSION(3000000, String.class),
        API_LEVEL(3000000, Integer.class),
        NETWORK_COUNTRY_CODE(3000000, String.class),
        COHORT_ID(3000000, String.class),
        META_ID(3000000, Integer.class),
        CONFIG_ID(3000000, Integer.class),
        CONFIG_HASH(3000000, String.class);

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
