/*
 * Starts a two-player game: it sets GameManager's mode and asks the sub menu's DirectedGame to
 * show a new GameScreen with a 0.5 s dark fade drawn by that stage's ShapeRenderer. It relies on
 * the stage's package-visible members.
 */
package com.meldarex.game.stages;

import com.badlogic.gdx.Gdx;
import com.meldarex.game.enums.AdTypeEnum;
import com.meldarex.game.enums.GameModeEnum;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.screens.GameScreen;
import com.meldarex.game.screens.transitions.ScreenTransitionFadeDark;

class StartTwoPlayersAction implements Runnable {

	/**
	 * Kept so the stage's game and renderer are read when the action runs, not when it is built.
	 */
	final SubMenuStage	outerStage;

	StartTwoPlayersAction(SubMenuStage outerStage) {
		this.outerStage = outerStage;
	}

	@Override
	public void run() {
		Gdx.app.log(SubMenuStage.LOG_TAG, "btnTwoPlayers clicked.");
		GameManager.getInstance().gameMode = GameModeEnum.TWO_PLAYERS;
		this.outerStage.directedGame
				.showScreen(new GameScreen(this.outerStage.directedGame),
						ScreenTransitionFadeDark.init(0.5f, this.outerStage.shapeRenderer),
						AdTypeEnum.ADMOB_INSTERSTITIAL);
	}
}
