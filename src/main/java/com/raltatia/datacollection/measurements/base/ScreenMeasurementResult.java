/*
 * Declares the single Boolean ResultField column SCREEN_ON, added at version 3000000.
 */
package com.raltatia.datacollection.measurements.base;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns of whether the screen is on.
 */
public class ScreenMeasurementResult {
    public enum SaveableField implements ResultField {
        SCREEN_ON(3000000, Boolean.class);

        public final int version;
        public final Class type;

        /**
         * Each constant hands its version-added and value class to this constructor; the getters
         * below only return those stored values, and getName returns the constant identifier.
         */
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
