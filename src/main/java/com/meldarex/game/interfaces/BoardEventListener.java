package com.meldarex.game.interfaces;

import chess.Move;

public interface BoardEventListener {
	/**
	 * isWhite is the side to move after this move, whose turn now begins.
	 */
	void onMoveMade(Move move, boolean isWhite);
}
