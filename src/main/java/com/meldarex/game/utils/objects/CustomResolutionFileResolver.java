/*
 * Extends libGDX's ResolutionFileResolver so that one resolution is chosen when the object is
 * built, based on the current screen size, and every later asset path is resolved against that
 * fixed choice. The constructor reads Gdx.graphics, so it can only run once the application's
 * graphics are available. resolve first tries the folder-qualified path and falls back to the
 * plain path when that file is missing.
 */
package com.meldarex.game.utils.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;

public class CustomResolutionFileResolver extends ResolutionFileResolver {

    private final static String LOG_TAG = CustomResolutionFileResolver.class.getName();

    /**
     * Set once in the constructor, so later changes to the screen size do not affect which folder
     * is used.
     */
    private Resolution bestResolution;

    /**
     * Creates a new resolver with a set of supported resolutions and picks the best one for the current screen size.
     */
    public CustomResolutionFileResolver(FileHandleResolver baseResolver, Resolution[] descriptors) {
        super(baseResolver, descriptors);
        this.bestResolution = chooseViewportMin(
                Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(),
                descriptors);
        Gdx.app.log(LOG_TAG, String.format("Determine best resolution (portrait) to load assets: %sx%s.",
                this.bestResolution.portraitWidth, this.bestResolution.portraitHeight));
        Gdx.app.log(LOG_TAG, String.format("Determine resolved resolution folder type to load assets: %s.",
                this.bestResolution.folder));
    }

    @Override
    public FileHandle resolve(String fileName) {
        FileHandle originalHandle = new FileHandle(fileName);

        // The inherited helper joins the file's parent path, the chosen folder and the file name.
        String resolvedResolutionFolder = resolve(originalHandle, this.bestResolution.folder);
        FileHandle handle = baseResolver.resolve(resolvedResolutionFolder);
        // Falls back to the unscaled asset, so a file that has no resized copy still loads.
        if (!handle.exists()) {
            handle = baseResolver.resolve(fileName);
        }

        return handle;

    }

    /**
     * Compares the shorter screen side with each portraitWidth. The result is the first
     * descriptor, or a later one that fits and is at least as wide; on a tie the later one wins.
     * With widths {480,720,960}, a 600x1000 screen gets 480 and a 1920x1080 screen gets 960. An
     * empty array throws.
     */
    public static Resolution chooseViewportMin (int w, int h, Resolution... resolutions) {
        Resolution best = resolutions[0];
        if (w < h) {
            for (int i = 0, n = resolutions.length; i < n; i++) {
                if (w >= resolutions[i].portraitWidth && resolutions[i].portraitWidth >= best.portraitWidth) best = resolutions[i];
            }
        } else {
            for (int i = 0, n = resolutions.length; i < n; i++) {
                if (h >= resolutions[i].portraitWidth && resolutions[i].portraitWidth >= best.portraitWidth) best = resolutions[i];
            }
        }
        return best;
    }

    /**
     * Returns, in array order, the first descriptor that is strictly larger than the viewport in
     * both portrait dimensions, swapping width and height when the viewport is landscape. For
     * example, sizes 480x800 and 720x1200 against 600x1000 give 720x1200. If none qualifies, the
     * first descriptor is returned.
     */
    public static Resolution chooseViewportMax(int viewportMinWidth, int viewportMinHeight,
                                               Resolution... resolutions) {
        Resolution best = resolutions[0];
        if (viewportMinWidth < viewportMinHeight) {
            for (int i = 0, n = resolutions.length; i < n; i++) {
                if (resolutions[i].portraitWidth > viewportMinWidth
                        && resolutions[i].portraitHeight > viewportMinHeight) {
                    best = resolutions[i];
                    break;
                }
            }
        } else {
            for (int i = 0, n = resolutions.length; i < n; i++) {
                if (resolutions[i].portraitWidth > viewportMinHeight
                        && resolutions[i].portraitHeight > viewportMinWidth) {
                    best = resolutions[i];
                    break;
                }
            }
        }
        return best;
    }
}
