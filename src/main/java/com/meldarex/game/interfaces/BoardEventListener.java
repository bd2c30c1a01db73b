package com.meldarex.game.interfaces;

import chess.Move;

public interface BoardEventListener {
	/**
	 * playedByPC tells a computer move apart from a human one.
	 */
	void onMoveMade(Move move, boolean playedByPC);
}
