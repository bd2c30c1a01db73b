/*
 * Runs the in-game screen by handing resizing, drawing, pausing and disposal to a world renderer.
 * The constructor first initializes the game manager and then builds that renderer. Each frame
 * clears the screen before the renderer draws.
 */
package com.meldarex.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.GameManager;

public class GameScreen extends AbstractScreen {
    private static final String LOG_TAG = GameScreen.class.getName();

    // Fields
    private WorldRenderer worldRenderer;    // Render and control the objects in game

    // Constructor
    public GameScreen(DirectedGame directedGame) {
        super(directedGame);
        init();
    }

    // Initialize game state and renderer
    private void init() {
        GameManager.getInstance().init();
        worldRenderer = new WorldRenderer(directedGame);
    }

    @Override
    public void show() {
        Gdx.app.log(LOG_TAG, "Game screen invoke show()");
        Gdx.app.log(LOG_TAG, String.format("========================%s=========================", "Game Screen"));
        // Any music still playing is stopped whenever this screen becomes the current one.
        AudioManager.getInstance().stopMusic();
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.log(LOG_TAG, "Game screen invoke resize()");
        worldRenderer.resize(width, height);
    }

    @Override
    public void render(float deltaTime) {
        // OpenGL clamps clear color components to the range 0 to 1, so the 255 alpha becomes 1 and
        // this clears to opaque black.
        Gdx.gl.glClearColor(0x00 / 255.0f, 0x00 / 255.0f, 0x00 / 255.0f, 255.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        worldRenderer.render();
    }

    @Override
    public void pause() {
        Gdx.app.log(LOG_TAG, "Game screen invoke pause()");
        worldRenderer.pause();
    }

    @Override
    public void resume() {
        // Resume only logs; the world renderer is told about pause but not about resume.
        Gdx.app.log(LOG_TAG, "Game screen invoke resume()");
    }

    @Override
    public void hide() {
        Gdx.app.log(LOG_TAG, "Game screen invoke hide()");
    }

    @Override
    public void dispose() {
        Gdx.app.log(LOG_TAG, "Game screen invoke dispose()");
        // The world renderer is released only here, not in hide, so a hidden screen keeps its
        // renderer.
        worldRenderer.dispose();
    }

    @Override
    public InputProcessor getInputProcessor() {
        // Returns null, so this screen offers no input processor through this method.
        return null;
    }
}
