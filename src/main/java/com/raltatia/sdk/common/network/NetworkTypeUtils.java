/*
 * Holds two generation enums; LatencyGeneration replaces Generation's THREE_POINT5_G and IWLAN
 * with TWO_G_P and THREE_G_P.
 */
package com.raltatia.sdk.common.network;

public final class NetworkTypeUtils {
    private NetworkTypeUtils() {
    }

    public enum Generation {
        UNKNOWN, TWO_G, THREE_G, THREE_POINT5_G, FOUR_G, IWLAN
    }

    public enum LatencyGeneration {
        UNKNOWN, TWO_G, TWO_G_P, THREE_G, THREE_G_P, FOUR_G
    }
}
