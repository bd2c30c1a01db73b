package com.meldarex.game.constants;

import com.badlogic.gdx.graphics.Color;

/**
 * Viewport and asset settings. Sizes are {width, height} rows in portrait.
 */
public class DevConstants {
	public static final int[][] SUPPORTED_VIEWPORT_MIN = {{480, 800}};
	public static final int[][] SUPPORTED_VIEWPORT_MAX = {{540, 960}};
	public static final int[] SCALING_RATIOS = {1};
	public static final String[] ASSET_FOLDER_TYPES = {"480x800"};
	public static final Color DISABLED_TEXT_COLOR = Color.GRAY;
}
