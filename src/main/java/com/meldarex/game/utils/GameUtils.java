/*
 * Static helpers: a minutes-and-seconds clock formatter, and a rectangle drawn filled or outlined
 * through a ShapeRenderer with alpha blending.
 */
package com.meldarex.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class GameUtils {

    /**
     * mm:ss, for example 1200 gives 20:00; a clock without limit (-1) shows --:--.
     */
    public static String getTimeString(int seconds) {
        if (seconds < 0) {
            return "--:--";
        }
        // Minutes are not capped at 59, so 3725 gives 62:05 and 0 gives 00:00.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Draws with blending, so a colour's alpha shows what lies below.
     */
    public static void drawRect(ShapeRenderer shapeRenderer, float x, float y, float width, float height,
                                Color color, ShapeRenderer.ShapeType shapeType) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(shapeType);
        shapeRenderer.setColor(color);
        shapeRenderer.rect(x, y, width, height);
        shapeRenderer.end();
        // Blending is always turned off afterwards, so later drawing starts with it disabled even
        // if it was on before the call.
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }
}
