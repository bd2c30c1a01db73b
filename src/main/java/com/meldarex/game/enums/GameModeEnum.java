package com.meldarex.game.enums;

/**
 * only provide PVP and PVE mode
 */
public enum GameModeEnum {
    /**
     * isOnePlayer is true only for ONE_PLAYER.
     */
    ONE_PLAYER,	// PVE
    TWO_PLAYERS;	// PVP

    public boolean isOnePlayer() {
        return this == ONE_PLAYER;
    }
}
