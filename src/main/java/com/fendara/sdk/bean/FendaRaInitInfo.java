/*
 * Carries the app id, channel id and debug flag into doInit; GameActivity fills it through the
 * three-argument constructor.
 */
package com.fendara.sdk.bean;

/** What the game hands to doInit. */
public class FendaRaInitInfo {
    private String appId;
    private String channelId;
    private boolean debug;

    /**
     * Leaves both ids null and debug false until the setters fill them.
     */
    public FendaRaInitInfo() {
    }

    public FendaRaInitInfo(String appId, String channelId, boolean debug) {
        this.appId = appId;
        this.channelId = channelId;
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
