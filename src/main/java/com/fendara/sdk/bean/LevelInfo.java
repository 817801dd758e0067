/*
 * Extends LogBean with a step, level, server and character. The Gson toString inherited from
 * LogBean writes these next to the base event fields.
 */
package com.fendara.sdk.bean;

/** A level/character event: LogBean plus the game's level data. */
public class LevelInfo extends LogBean {
    /**
     * The spelling setp is the JSON key Gson writes.
     */
    private String setp;
    private int gameLevel;
    private String serverId;
    private String character;

    public void setSetp(String setp) {
        this.setp = setp;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
