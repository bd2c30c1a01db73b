package com.meldarex.game.utils.objects;

/**
 * Holds the file name and the bytes that EncryptedAssetLoader hands it.
 */
public class DecryptedTextureData {
    public final String fileName;
    public final byte[] bytes;

    public DecryptedTextureData(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }
}
