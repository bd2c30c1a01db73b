package com.meldarex.game.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

/**
 * Base for all screens. It keeps the DirectedGame and requires each screen to report its input
 * processor.
 */
public abstract class AbstractScreen implements Screen {
    protected DirectedGame directedGame;

    public AbstractScreen(DirectedGame directedGame) {
        this.directedGame = directedGame;
    }

    // This is use for return the input processor we might create
    public abstract InputProcessor getInputProcessor();

    // Called when this screen becomes the current screen.
    @Override
    public abstract void show();

    @Override
    public abstract void render(float deltaTime);

    @Override
    public abstract void resize(int width, int height);

    @Override
    public abstract void pause();

    @Override
    public abstract void resume();

    @Override
    public abstract void hide();

    @Override
    public abstract void dispose();
}
