package com.meldarex.game.utils.objects;

/**
 * Picks a virtual size that keeps the whole minimum area in view and grows towards the maximum to
 * match the screen's shape.
 */
public class MultipleVirtualViewportBuilder {
    private final float minWidth;
    private final float minHeight;
    private final float maxWidth;
    private final float maxHeight;

    public MultipleVirtualViewportBuilder(float minWidth, float minHeight, float maxWidth, float maxHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * For example, 480x800 to 540x960 gives 480x853 on a 720x1280 screen and 533x800 on a square
     * one grown no wider than 540.
     */
    public VirtualViewport getVirtualViewport(float screenWidth, float screenHeight) {
        float aspect = screenWidth / screenHeight;
        if (aspect < minWidth / minHeight) {
            return new VirtualViewport(minWidth, Math.min(maxHeight, minWidth / aspect));
        }
        return new VirtualViewport(Math.min(maxWidth, minHeight * aspect), minHeight);
    }
}
