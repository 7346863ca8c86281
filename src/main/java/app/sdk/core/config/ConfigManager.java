package app.sdk.core.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.util.SdkUtils;

/**
 * Holds the remote config, a JSON object kept in the SDK's prefs under "remote_config".
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public final RemoteConfig remoteConfig = new RemoteConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static class RemoteConfig {
        public final Store store = new Store();
    }

    public static class Store {
        /**
         * The stored config, or an empty object when none is stored or it does not parse.
         */
        public JSONObject getJson() {
            Context context = SdkUtils.appContext;
            if (context != null) {
                String text = context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).getString("remote_config", null);
                if (text != null) {
                    try {
                        return new JSONObject(text);
                    } catch (JSONException ignored) {
                    }
                }
            }
            return new JSONObject();
        }

        public String getString(String key, String defaultValue) {
            return getJson().optString(key, defaultValue);
        }
    }
}
