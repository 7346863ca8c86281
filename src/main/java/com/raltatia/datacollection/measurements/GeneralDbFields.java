/*
 * Declares the NAME column as a ResultField with its Java type and the version it came in. getName
 * reports the constant's own name, so renaming the constant changes the name it gives.
 */
package com.raltatia.datacollection.measurements;

import internal.collection.core.common.base.field.ResultField;

/**
 * Columns that every measurement row has: NAME is the routine that took the row.
 */
public class GeneralDbFields {
    public enum SaveableField implements ResultField {
        NAME(3000000, String.class);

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
