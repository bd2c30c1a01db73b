/*
 * A libGDX viewport that keeps its own virtual width and height as the world size and stretches
 * that world across the whole screen, with no letterboxing and no keeping of the aspect ratio.
 */
package com.meldarex.game.utils.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * A viewport whose world size is its virtual size; update fills the whole screen with it.
 */
public class VirtualViewport extends Viewport {
    private float virtualWidth;
    private float virtualHeight;

    public VirtualViewport(float virtualWidth, float virtualHeight) {
        setVirtualSize(virtualWidth, virtualHeight);
        // This camera is a fresh OrthographicCamera, and apply in update sets it to the world
        // size.
        setCamera(new OrthographicCamera());
    }

    public void setVirtualSize(float virtualWidth, float virtualHeight) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
        setWorldSize(virtualWidth, virtualHeight);
    }

    public float getVirtualWidth() {
        return virtualWidth;
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }

    public float getWidth() {
        return virtualWidth;
    }

    public float getHeight() {
        return virtualHeight;
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        setScreenBounds(0, 0, screenWidth, screenHeight);
        // Passing true centres the camera at half the world size on every update, whatever
        // centerCamera was passed.
        apply(true);
    }
}
