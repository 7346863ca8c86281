package internal.collection.core.common.base.field;

public final class TextUtils2 {
    private TextUtils2() {
    }

    /**
     * Takes off the double quotes that WifiInfo puts round an SSID. Null stays null.
     */
    public static String sanitize(String value) {
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
