/*
 * Contract for a timed effect that draws the outgoing and incoming screen textures, blended by
 * alpha.
 */
package com.meldarex.game.screens.transitions;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScreenTransition {
    float getDuration();

    void render (SpriteBatch batch, Texture currentScreen, Texture nextScreen, float alpha);
}
