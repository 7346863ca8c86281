package com.raltatia.datacollection.measurements.invariable;

/**
 * Names that the lines of a traffic accounting record carry, as "name=value".
 */
public final class AccountingFields {
    private AccountingFields() {
    }

    public enum AccountingField {
        RX_BYTES, TX_BYTES, RX_PACKETS, TX_PACKETS
    }
}
