/*
 * Draws one chess piece as an actor whose sprite is chosen from its piece code. setPieceType maps
 * the code to a texture asset and sizes the actor to half the texture width, because the texture
 * holds two frames side by side. draw picks the left or right half depending on isSelecting. Board
 * creates these actors, toggles selection, changes the type on promotion and reset, and uses
 * initialSquare to restore the layout.
 */
package com.meldarex.game.objects.ui;

import chess.Piece;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.utils.objects.TiledTexture;

public class PieceUI extends Actor {
    
    private TiledTexture tiledTexture;
    private int pieceType;  
    private boolean isSelecting;
    private int currentSquare;
    private int initialSquare;
    
    public PieceUI(int pieceType) {
        setPieceType(pieceType);
    }
    
    /**
     * Codes outside the twelve cases still set pieceType but leave the previous texture and size
     * in place.
     */
    public void setPieceType(int pieceType) {
        this.pieceType = pieceType;
        AssetEnum textureAsset = null;
        switch (pieceType)
        {
        case Piece.WPAWN:
            textureAsset = AssetEnum.WHITE_PAWN;
            break;
        case Piece.WKNIGHT:
            textureAsset = AssetEnum.WHITE_KNIGHT;
            break;
        case Piece.WBISHOP:
            textureAsset = AssetEnum.WHITE_BISHOP;
            break;
        case Piece.WROOK:
            textureAsset = AssetEnum.WHITE_ROOK;
            break;
        case Piece.WQUEEN:
            textureAsset = AssetEnum.WHITE_QUEEN;
            break;
        case Piece.WKING:
            textureAsset = AssetEnum.WHITE_KING;
            break;
        case Piece.BPAWN:
            textureAsset = AssetEnum.BLACK_PAWN;
            break;
        case Piece.BKNIGHT:
            textureAsset = AssetEnum.BLACK_KNIGHT;
            break;
        case Piece.BBISHOP:
            textureAsset = AssetEnum.BLACK_BISHOP;
            break;
        case Piece.BROOK:
            textureAsset = AssetEnum.BLACK_ROOK;
            break;
        case Piece.BQUEEN:
            textureAsset = AssetEnum.BLACK_QUEEN;
            break;
        case Piece.BKING:
            textureAsset = AssetEnum.BLACK_KING;
            break;
        }
        
        if (textureAsset != null) {
            tiledTexture = ResourceManager.getInstance().getTiledTexture(textureAsset);
            Texture texture = tiledTexture.getTextureRegion(0).getTexture();
            // Width is halved because the texture holds both frames, e.g. a 120x80 texture gives a
            // 60x80 actor.
            setSize(texture.getWidth() * 0.5f, texture.getHeight());
        }
    } 
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Source rectangle is the left half for the normal frame and the right half when
        // selecting, drawn at the actor's size, scale and rotation.
        Texture texture = tiledTexture.getTextureRegion(isSelecting ? 1 : 0).getTexture();
        batch.draw(texture, getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                isSelecting ? (int) (texture.getWidth() * 0.5f) : 0, 0,
                (int) (texture.getWidth() * 0.5f), texture.getHeight(),
                false, false);
        
    }

    public boolean isSelecting() {
        return isSelecting;
    }

    public void setSelecting(boolean isSelecting) {
        this.isSelecting = isSelecting;
    }

    public int getCurrentSquare() {
        return currentSquare;
    }

    public void setCurrentSquare(int currentSquare) {
        this.currentSquare = currentSquare;
    }
    
    /**
     * Also sets the current square, so a freshly placed piece starts where it was created.
     */
    public void setInitialSquare(int initialSquare) {
        this.initialSquare = initialSquare;
        this.currentSquare = initialSquare;
    }
    
    public int getInitialSquare() {
        return initialSquare;
    }

    public int getPieceType() {
        return pieceType;
    }
}
