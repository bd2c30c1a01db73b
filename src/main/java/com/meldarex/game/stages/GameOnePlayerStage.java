/*
 * Play stage for a human against the computer. Board touches become white moves, or they highlight
 * the legal targets of the touched square. Moves reported back are applied to the board only while
 * the matching side's clock is running. After a move where isWhite is false, the computer is asked
 * to start thinking, and its time limit comes from the configured AI level.
 */
package com.meldarex.game.stages;

import chess.Move;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.objects.ui.TimeCounter;
import com.meldarex.game.screens.DirectedGame;

import java.util.List;

public class GameOnePlayerStage extends GameStage {
    private static final String LOG_TAG = GameOnePlayerStage.class.getName();

    public GameOnePlayerStage(Viewport viewport, DirectedGame directedGame) {
        super(viewport, directedGame);
        init();
    }

    private void init() {
        initStage();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Screen coordinates are converted to stage space before the board hit test, because the
        // board checks stage positions.
        Vector2 stageCoordinate = screenToStageCoordinates(new Vector2(screenX, screenY));
        if (board.isInBoardArea(stageCoordinate.x, stageCoordinate.y)){
            TimeCounter timeCounter = getCountingTimeCounter();
            // Rejects the touch when it is not the human's turn, when no clock is counting, or
            // when the counting clock is black. The null check also guards the isActive call
            // below. The toast names black as the side to move.
            if (!chessController.humansTurn() || (timeCounter == null || !timeCounter.isWhite())){
                String color = I18nManager.getInstance().getMessage("label.black");
                String message = I18nManager.getInstance().getMessage("message.toMove", color);
                directedGame.platformController.showToast(message);
                return super.touchDown(screenX, screenY, pointer, button);
            }

            if (timeCounter.isActive()){
                int sq = board.touchToSquare(stageCoordinate.x, stageCoordinate.y);
                Move m = board.touchedDown(sq, chessController.humansTurn());

                if (m != null) { // This is the human move attempt
                    Gdx.app.log(LOG_TAG, String.format("Human move: %s", m));
                    chessController.playerMove(m);
                } else {
                    // A null move means the touch only selected a square, so the legal targets for
                    // that square are highlighted instead.
                    List<Integer> possibleMoves = chessController.generatePossibleMoves(sq);
                    board.setPossibleMoves(possibleMoves);
                }
            }
        }

        // The touch is always passed on to the base stage, so its actors still receive it.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void onHumanMove(Move m) {
        if (whiteTimeCounter.isActive()){
            board.movePiece(m);
        }
    }

    @Override
    public void onComputerMove(Move m) {
        if (blackTimeCounter.isActive()){
            board.movePiece(m);
        }
    }

    @Override
    public void onMoveMade(Move move, boolean isWhite) {
        super.onMoveMade(move, isWhite);

        if (!isWhite){
            Gdx.app.log(LOG_TAG, "Start computer thinking.");
            chessController.startComputerThinking();
        }
    }

    @Override
    public int timeLimit() {
        // The level's limit is multiplied by 1000 with a floor of 25; for example, a limit of 2
        // gives 2000 and a limit of 0 gives 25.
        return Math.max(25, GameManager.getInstance().aiLevel.getLimitThinkingTime() * 1000);
    }
}
