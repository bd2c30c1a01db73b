/*
 * Lazily created singleton holding match settings and session state: AI level, clock option, game
 * mode, scores, game count and pause state. PreferencesManager.load fills aiLevel and tableTime.
 * init must run before gameState is read, because it starts out null.
 */
package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.GameModeEnum;
import com.meldarex.game.enums.GameState;
import com.meldarex.game.enums.TableTimeEnum;

public class GameManager {
    private static final String LOG_TAG = GameManager.class.getName();

    private static GameManager INSTANCE;

    public AILevelEnum aiLevel;
    public TableTimeEnum tableTime;
    public int gameCount;
    public GameState gameState;
    public int whiteScore;
    public int blackScore;
    public GameModeEnum gameMode;

    public static GameManager getInstance() {
        if (INSTANCE == null) {
            Gdx.app.log(LOG_TAG, "Initialize GameManager object.");
            INSTANCE = new GameManager();
        }
        return INSTANCE;
    }

    /**
     * 重置变量
     * Reset vars
     */
    public void init() {
        gameCount = 0;
        whiteScore = 0;
        blackScore = 0;
        gameState = GameState.GAME_PLAYING;
    }

    public void pauseGame() {
        gameState = GameState.GAME_PAUSED;
    }

    public boolean isGamePaused() {
        return gameState == GameState.GAME_PAUSED;
    }

    public void resumeGame() {
        gameState = GameState.GAME_PLAYING;
    }

    /**
     * 增加游戏计数
     * Increase game count.
     */
    public void increaseGameCount() {
        gameCount++;
        Gdx.app.log(LOG_TAG, "Increase game count to: " + gameCount);
    }

    /**
     * With gameCount at 0 after init this is false; increaseGameCount makes it 1, giving true, and
     * 2 gives false again, so the first move alternates between sides each game.
     */
    public boolean isWhiteMoveFirst() {
        // white moves first when the game count is odd
        return (gameCount % 2) != 0;
    }
}
