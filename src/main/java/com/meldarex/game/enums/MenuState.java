/*
 * Which menu screen MenuManager currently marks as active: main, sub-menu or settings.
 */
package com.meldarex.game.enums;

public enum MenuState {
	MAIN_MENU,
	SUB_MENU,
	SETTINGS;
}
