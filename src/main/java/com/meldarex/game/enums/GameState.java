/*
 * Coarse play state kept by GameManager: playing, paused or over.
 */
package com.meldarex.game.enums;

public enum GameState {
	GAME_PLAYING,
	GAME_PAUSED,
	GAME_OVER;
}
