/*
 * Slices one texture into a grid of equal TextureRegions stored in row-major order, and keeps a
 * current index that selects which tile getCurrentTextureRegion returns.
 */
package com.meldarex.game.utils.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TiledTexture {

    protected final TextureRegion[] mTextureRegions;
    /**
     * Starts at 0 and is not range-checked when set.
     */
    protected int mCurrentTileIndex;

    public TiledTexture(final Texture texture, final int rows, final int columns) {
        this.mTextureRegions = new TextureRegion[rows * columns];

        // Integer division drops leftover pixels on the right and bottom; a 100-pixel-wide texture
        // with 3 columns gives 33-pixel tiles and leaves one column of pixels unused.
        int tileWidth = texture.getWidth() / columns;
        int tileHeight = texture.getHeight() / rows;
        for (int tileColumn = 0; tileColumn < columns; tileColumn++) {
            for (int tileRow = 0; tileRow < rows; tileRow++) {
                // With 4 columns, row 1 and column 2 map to index 6.
                int tileIndex = tileRow * columns + tileColumn;
                int x = tileColumn * tileWidth;
                int y = tileRow * tileHeight;
                mTextureRegions[tileIndex] = new TextureRegion(texture, x, y, tileWidth, tileHeight);
            }
        }
    }

    public TextureRegion getCurrentTextureRegion() {
        return this.mTextureRegions[this.mCurrentTileIndex];
    }

    public TextureRegion getTextureRegion(final int index) {
        return this.mTextureRegions[index];
    }

    public TextureRegion[] getTextureRegions() {
        return this.mTextureRegions;
    }

    public void setCurrentTextureIndex(final int tileIndex) {
        this.mCurrentTileIndex = tileIndex;
    }
}
