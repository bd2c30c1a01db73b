/*
 * Enumerates the seven piece types a board piece can have.
 */
package com.meldarex.game.enums;

public enum PieceTypeEnum {
	GENERAL,
	ADVISOR,
	ELEPHANT,
	HORSE,
	CHARIOT,
	CANNON,
	SOLDIER
}
