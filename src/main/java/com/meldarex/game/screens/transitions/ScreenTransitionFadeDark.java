/*
 * A transition made by the static init factory, which stores the duration and a ShapeRenderer that
 * render borrows. Each frame it draws one of the two frame-buffer textures over the whole logical
 * screen, then lays a black rectangle over it using the batch's projection so both line up.
 */
package com.meldarex.game.screens.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meldarex.game.utils.GameUtils;

/**
 * Darkens the current screen to black in the first half, then brings the next one up from black.
 */
public class ScreenTransitionFadeDark implements ScreenTransition {
    private float duration;
    private ShapeRenderer shapeRenderer;

    public static ScreenTransitionFadeDark init(float duration, ShapeRenderer shapeRenderer) {
        ScreenTransitionFadeDark transition = new ScreenTransitionFadeDark();
        transition.duration = duration;
        transition.shapeRenderer = shapeRenderer;
        return transition;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public void render(SpriteBatch batch, Texture currentScreen, Texture nextScreen, float alpha) {
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        // Frame buffer textures are upside down, hence the flip.
        Texture shown = alpha < 0.5f ? currentScreen : nextScreen;
        batch.begin();
        batch.draw(shown, 0, 0, width, height, 0, 0, shown.getWidth(), shown.getHeight(), false, true);
        batch.end();

        // For example, alpha 0.25 gives 0.5, alpha 0.5 gives 1 and alpha 0.75 gives 0.5, so the
        // texture switch happens under full black.
        float darkness = alpha < 0.5f ? alpha * 2 : (1 - alpha) * 2;
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        GameUtils.drawRect(shapeRenderer, 0, 0, width, height, new Color(0, 0, 0, darkness),
                ShapeRenderer.ShapeType.Filled);
    }
}
