/*
 * Draws a filled rectangle over a fixed area for a single brief moment and then takes itself off
 * the stage. The constructor queues its whole lifetime as actions, and draw paints the rectangle
 * with the actor's own shape renderer. The setters pick the fill color, and opacity supplies the
 * alpha.
 */
package com.meldarex.game.objects.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FlashScreenActor extends Actor {
    private static final float FLASH_TIME = 0.03f;

    /**
     * Used as the fill alpha in draw. At its default of 0 the rectangle is fully transparent until
     * setOpacity is called.
     */
    public float opacity = 0;
    private Color shapeFillColor = Color.WHITE;

    public ShapeRenderer shapeRenderer = new ShapeRenderer();

    private float positionX, positionY, width, height;

    public FlashScreenActor(float x, float y, float w, float h) {
        positionX = x;
        positionY = y;
        width = w;
        height = h;

        // Show, wait 0.03 s, hide, release the shape renderer, then remove, so each instance flashes
        // only once.
        addAction(Actions.sequence(Actions.show(), Actions.delay(FLASH_TIME), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                shapeRenderer.dispose();
            }
        }), Actions.removeActor(this)));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The sprite batch is ended so the shape renderer can draw, then begun again for the
        // actors drawn after this one.
        batch.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(new Color(shapeFillColor.r, shapeFillColor.g, shapeFillColor.b, opacity));
        shapeRenderer.rect(positionX, positionY, width, height);
        shapeRenderer.end();
        batch.begin();
    }

    @Override
    public void setColor(Color color) {
        // This override keeps the Actor's own color untouched. Only the RGB of the given color is
        // used, because draw takes its alpha from opacity.
        shapeFillColor = color;
    }

    public void setColor(float r, float g, float b) {
        shapeFillColor = new Color(r, g, b, 1.0f);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
