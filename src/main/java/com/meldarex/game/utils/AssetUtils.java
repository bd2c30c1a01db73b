/*
 * Builds libGDX resolution descriptors in two ways. One scales a minimum portrait size by each
 * entry of DevConstants.SCALING_RATIOS, pairs each size with the matching asset folder, and wraps
 * them in a CustomResolutionFileResolver over internal files. The other turns raw width and height
 * pairs into descriptors without a folder.
 */
package com.meldarex.game.utils;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.utils.objects.CustomResolutionFileResolver;

public class AssetUtils {

    public static CustomResolutionFileResolver getResolutionFileResolver(int minPortraitWidth, int minPortraitHeight) {
        ResolutionFileResolver.Resolution[] resolutions =
                new ResolutionFileResolver.Resolution[DevConstants.SCALING_RATIOS.length];
        for (int i = 0; i < resolutions.length; i++) {
            // Multiplying before dividing keeps integer precision; with ratios {2,3,4} and a
            // minimum width of 480 this gives 480, 720 and 960. ASSET_FOLDER_TYPES must be at
            // least as long as SCALING_RATIOS.
            resolutions[i] = new ResolutionFileResolver.Resolution(
                    DevConstants.SCALING_RATIOS[i] * minPortraitWidth / DevConstants.SCALING_RATIOS[0],
                    DevConstants.SCALING_RATIOS[i] * minPortraitHeight / DevConstants.SCALING_RATIOS[0],
                    DevConstants.ASSET_FOLDER_TYPES[i]);
        }

        // Create the resolution file resolver in internal files
        return new CustomResolutionFileResolver(new InternalFileHandleResolver(), resolutions);
    }

    public static ResolutionFileResolver.Resolution[] getResolutions(int[][] sizes) {
        ResolutionFileResolver.Resolution[] resolutions =
                new ResolutionFileResolver.Resolution[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            // Each row needs at least two entries, and the folder is null, so these descriptors
            // carry sizes only.
            resolutions[i] = new ResolutionFileResolver.Resolution(
                    sizes[i][0], sizes[i][1], null);
        }
        return resolutions;
    }

}
