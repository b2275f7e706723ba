/*
 * Holds the game's XConfig and the properties passed in, plus one mutable flag that SdkApiClient
 * sets from the server's init answer.
 */
package com.lordarex.sdk.data;

import com.lordarex.sdk.XConfig;

import java.util.Properties;

public class SdkParams {

    private final XConfig config;
    private final Properties properties;
    private boolean floatViewEnabled;

    public SdkParams(XConfig config, Properties properties) {
        this.config = config;
        this.properties = properties;
    }

    public XConfig getConfig() {
        return config;
    }

    /**
     * Only the exact text "true" counts; a missing key or "TRUE" reads as false.
     */
    public boolean isAutoLogin() {
        return "true".equals(properties.getProperty("auto_login"));
    }

    public boolean isFloatViewEnabled() {
        return floatViewEnabled;
    }

    public void setFloatViewEnabled(boolean floatViewEnabled) {
        this.floatViewEnabled = floatViewEnabled;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
