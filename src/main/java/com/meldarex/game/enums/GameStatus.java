/*
 * Lists the stages a game can be in. Only READY and IN_PROGRESS count as in progress and only
 * ENDED counts as ended, so the win and drawn values pass neither check.
 */
package com.meldarex.game.enums;

/**
 * 列出当前游戏状态
 */
public enum GameStatus {
    GAME_STATUS_UNKNOWN,
    GAME_STATUS_READY,
    GAME_STATUS_IN_PROGRESS,
    GAME_STATUS_RED_WIN,
    GAME_STATUS_BLACK_WIN,
    GAME_STATUS_DRAWN,
    GAME_STATUS_ENDED;

    public boolean isGameInProgress() {
        return this == GAME_STATUS_IN_PROGRESS || this == GAME_STATUS_READY;
    }

    public boolean isGameEnded() {
        return this == GAME_STATUS_ENDED;
    }
}
