/*
 * Asynchronous libGDX asset loader that reads a file, decrypts its bytes with CryptoUtils and
 * hands them to the asset manager as DecryptedTextureData. loadAsync reads and decrypts the whole
 * file in the loader's background step and stores the result in a field. loadSync, which the asset
 * manager calls after loadAsync, returns that field. If decryption fails, the error is logged and
 * rethrown as a GdxRuntimeException, so that asset's load fails.
 */
package com.meldarex.game.utils.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.meldarex.game.utils.CryptoUtils;

public class EncryptedAssetLoader extends AsynchronousAssetLoader<DecryptedTextureData,
        EncryptedAssetLoader.EncryptedAssetParameter> {

    private final static String LOG_TAG = EncryptedAssetLoader.class.getSimpleName();

    /**
     * Holds the result of the latest loadAsync until the loadSync that follows it.
     */
    private DecryptedTextureData decryptedTextureData;

    public EncryptedAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
                          EncryptedAssetLoader.EncryptedAssetParameter parameter) {
        loadEncryptedResource(manager, fileName, file);
        // Reached only when decryption succeeded; a failure is thrown to the asset manager.
        Gdx.app.log(LOG_TAG, fileName + " decrypted.");
    }

    private void loadEncryptedResource(AssetManager manager, String fileName, FileHandle file) {
        // If decryption throws, the error is logged and thrown on, so the load fails.
        byte[] decryptedBytes;
        try {
            decryptedBytes = CryptoUtils.decrypt("CHANGE_ME_16CHAR", file.readBytes());
        } catch (Exception e) {
            Gdx.app.error(EncryptedAssetLoader.class.getName(), "Error while decrypt asset.");
            Gdx.app.error(EncryptedAssetLoader.class.getName(), e.getMessage());
            throw new GdxRuntimeException("Error while decrypt asset: " + fileName, e);
        }
        decryptedTextureData = new DecryptedTextureData(fileName, decryptedBytes);
    }

    // Loads the asset bytes without decrypting them
    private void loadRawResource(AssetManager manager, String fileName, FileHandle file) {
        decryptedTextureData = new DecryptedTextureData(fileName, file.readBytes());
    }

    @Override
    public DecryptedTextureData loadSync(AssetManager manager, String fileName, FileHandle file,
                                         EncryptedAssetLoader.EncryptedAssetParameter parameter) {
        // Returns whatever the preceding loadAsync stored; it does no work of its own.
        return decryptedTextureData;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  EncryptedAssetLoader.EncryptedAssetParameter parameter) {
        // Null tells the asset manager this asset has no dependencies to load first.
        return null;
    }

    /**
     * Adds no options beyond the base loader parameters.
     */
    public static class EncryptedAssetParameter extends AssetLoaderParameters<DecryptedTextureData> {
    }

}
