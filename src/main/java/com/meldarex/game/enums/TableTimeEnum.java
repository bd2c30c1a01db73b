/*
 * Game clock options in seconds, where -1 marks no limit; hasTime lets callers leave out clock
 * handling for that case.
 */
package com.meldarex.game.enums;

public enum TableTimeEnum {
    /**
     * -1 is a marker, not a duration, so call hasTime before using getSeconds.
     */
    NO_TIME_LIMIT(-1),
    TWENTY_MINUTES(20 * 60),    // default
    FORTY_FIVE_MINUTES(45 * 60),
    NINETY_MINUTES(90 * 60);

    public static final TableTimeEnum defaultTime = TableTimeEnum.TWENTY_MINUTES;

    private int seconds;

    private TableTimeEnum(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean hasTime() {
        return this != NO_TIME_LIMIT;
    }
}
