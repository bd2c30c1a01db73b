/*
 * Callbacks for pause-screen actions, the choice of promoted piece, and showing the finished game.
 */
package com.meldarex.game.interfaces;

public interface IGamePauseActionListener {
	void onResumeGameInPaused();
	void onResetGameInPaused();
	void onQuitGameInPaused();
	void onPromotePieceSelected(int choice);
	void onShowGameInTheEnd();
}
