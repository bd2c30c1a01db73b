/*
 * Draws a rectangle that matches the actor's position, size and color through a shape renderer
 * supplied and owned by the caller. Color defaults to opaque black, and the first constructor uses
 * the Line shape type.
 */
package com.meldarex.game.objects.ui.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.meldarex.game.utils.GameUtils;

public class RectShapeActor extends Actor {
    private ShapeRenderer shapeRenderer;
    private ShapeRenderer.ShapeType shapeType;


    public RectShapeActor(ShapeRenderer shapeRenderer) {
        this.shapeRenderer = shapeRenderer;
        setColor(0,0,0,1);
        shapeType = ShapeRenderer.ShapeType.Line;
    }

    public RectShapeActor(ShapeRenderer shapeRenderer, ShapeRenderer.ShapeType shapeType) {
        this.shapeRenderer = shapeRenderer;
        setColor(0,0,0,1);
        this.shapeType = shapeType;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch is ended around the shape drawing and begun again afterwards, so later
        // actors still draw through it.
        batch.end();

        GameUtils.drawRect(shapeRenderer, getX(), getY(), getWidth(), getHeight(), getColor(), shapeType);
        batch.begin();
    }
}
