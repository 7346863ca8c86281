package com.raltatia.sdk.current.common.utils;

public final class CommonDbUtils {
    private CommonDbUtils() {
    }

    /**
     * SQLite column types; the name is written into the table definition.
     */
    public enum SqlType {
        TEXT, INTEGER, REAL, NUMERIC
    }
}
