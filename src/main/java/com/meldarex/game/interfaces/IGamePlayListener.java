/*
 * Callbacks through which gameplay reports a result, or asks to pause, reset, quit or promote.
 */
package com.meldarex.game.interfaces;

public interface IGamePlayListener {
	void triggerBlackWin();
	void triggerWhiteWin();
	void triggerDraw();
	void triggerPauseGame();
	void triggerResetGameRequest();
	void triggerQuitGameRequest();
	void triggerRequestPromotePiece();
}
