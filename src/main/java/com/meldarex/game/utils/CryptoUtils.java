package com.meldarex.game.utils;

/**
 * The decoder for hidden resources is not part of this build: decrypt always refuses.
 */
public class CryptoUtils {

    public static byte[] decrypt(String key, byte[] bytes) {
        throw new UnsupportedOperationException("Decryption of assets is not available.");
    }
}
