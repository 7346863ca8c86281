package internal.collection.app.config;

import app.sdk.core.config.ConfigManager;

/**
 * Switches read from the remote config. A flag that the config lacks is on.
 */
public class FeatureFlags {
    public static final class Holder {
        public static final FeatureFlags INSTANCE = new FeatureFlags();
    }

    public boolean canReadCellLocation() {
        return isEnabled("canReadCellLocation");
    }

    public boolean canReadVoiceNetworkType() {
        return isEnabled("canReadVoiceNetworkType");
    }

    private boolean isEnabled(String key) {
        return ConfigManager.getInstance().remoteConfig.store.getJson().optBoolean(key, true);
    }
}
