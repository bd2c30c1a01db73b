/*
 * A scene2d actor sized to its texture that, on each draw, crops the texture at a width set by
 * setProgress and tints it with the actor's colour times the parent alpha.
 */
package com.meldarex.game.objects.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shows the share of the texture, from the left, that the progress (0 to 1) gives.
 */
public class RevealFromEmptyProgressBar extends Actor {
    private final Texture texture;
    private float progress;

    public RevealFromEmptyProgressBar(Texture texture) {
        this.texture = texture;
        setSize(texture.getWidth(), texture.getHeight());
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The int cast rounds down, so 0.5 on a 301-pixel-wide texture draws 150 pixels. The
        // source width is also the drawn width, so nothing is stretched, and the actor's size and
        // scale are not applied.
        batch.draw(texture, getX(), getY(), 0, 0, (int) (texture.getWidth() * progress), texture.getHeight());
    }
}
