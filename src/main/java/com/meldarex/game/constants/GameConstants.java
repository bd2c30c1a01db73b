package com.meldarex.game.constants;

/**
 * Empty constants holder with a public no-argument constructor.
 */
public class GameConstants {
	public GameConstants() {
	}
}
