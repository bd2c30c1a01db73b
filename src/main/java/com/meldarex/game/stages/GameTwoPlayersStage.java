/*
 * Two-player variant of the game stage, where both sides move by touching the board. Its
 * constructor runs initStage right after the base constructor. Touches that land on the board,
 * while the running clock belongs to the side the controller expects, either complete a move or
 * ask the controller for the touched piece's targets. Human moves are animated on the board.
 */
package com.meldarex.game.stages;

import chess.Move;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.objects.ui.TimeCounter;
import com.meldarex.game.screens.DirectedGame;

import java.util.List;

public class GameTwoPlayersStage extends GameStage {
	private static final String LOG_TAG = GameTwoPlayersStage.class.getName();

	public GameTwoPlayersStage (Viewport viewport, DirectedGame game) {
		super(viewport, game);

		// Runs after super() has created the controller and stored the game, both of which
		// initStage uses.
		init();
	}

	private void init() {
		initStage();
	}

	/******** Override Stage input ********/
	@Override
	public boolean touchDown(int pixelX, int pixelY, int pointer, int button) {
		// Screen pixels are converted to stage coordinates. The touch is handled only inside the
		// board, and only when a clock is running, active and on the side matching humansTurn().
		Vector2 stageCoordinate = screenToStageCoordinates(new Vector2(pixelX, pixelY));
		if (board.isInBoardArea(stageCoordinate.x, stageCoordinate.y)) {
			TimeCounter timeCounter = getCountingTimeCounter();
			if (timeCounter != null && timeCounter.isWhite() == chessController.humansTurn() && timeCounter.isActive()) {
				// Handle board touched.
				int sq = board.touchToSquare(stageCoordinate.x, stageCoordinate.y);
				// The board returns a move when this touch completes one; otherwise, a newly
				// active square leads to the controller generating that piece's target squares for
				// highlighting.
				Move m = board.touchedDown(sq, chessController.humansTurn());
				if (m != null) {
					Gdx.app.log(LOG_TAG, String.format("Human move: %s", m));
					chessController.playerMove(m);
				} else {
					// If no move is selected, check if any piece is touched.
					if (board.isValidSquare(board.getActiveSquare())) {
						// Generate possible moves if a piece is touched.
						List<Integer> possibleMoves = chessController.generatePossibleMoves(sq);
						board.setPossibleMoves(possibleMoves);
					}
				}
			}
		}

		// Always forwarded to the Stage, so HUD buttons still get their touches.
		return super.touchDown(pixelX, pixelY, pointer, button);
	}

	/******** Implement GUIInterface ********/
	@Override
	public void onHumanMove(Move m) {
		// The board animates the move accepted by the controller.
		board.movePiece(m);
	}

	@Override
	public void onMoveMade(Move move, boolean isWhite) {
		super.onMoveMade(move, isWhite);
	}

}
