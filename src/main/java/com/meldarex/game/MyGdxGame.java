/*
 * Game entry point that sets up shared state and then hands control to screens. create loads
 * preferences, sets the language reported by the platform controller, builds the ResourceManager's
 * AssetManager with a resolution-based resolver and loads shared textures, then shows a
 * LoadingScreen. That screen's load() requests SFX, menu and game textures, and loaded()
 * initializes SFX, counts an app open through showRatingReminder and moves to MenuScreen.
 */
package com.meldarex.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.enums.AssetTypeEnum;
import com.meldarex.game.interfaces.IPlatformController;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.managers.PreferencesManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.screens.DirectedGame;
import com.meldarex.game.screens.LoadingScreen;
import com.meldarex.game.screens.MenuScreen;
import com.meldarex.game.utils.AssetUtils;

public class MyGdxGame extends DirectedGame {
	private static final String LOG_TAG = MyGdxGame.class.getName();

	public MyGdxGame(IPlatformController platformController) {
		super(platformController);
	}

	@Override
	public void create () {
		// Set libGDX log level
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		// Catch back key
		Gdx.input.setCatchBackKey(true);
		// Load preferences for managers
		PreferencesManager.getInstance().load();

		// Load system language
		String systemLanguage = platformController.getSystemLanguage();
		Gdx.app.log(LOG_TAG, "Get system language: " + systemLanguage);
		// Runs after preferences load, using the code from getSystemLanguage such as "en".
		I18nManager.getInstance().setCurrentLanguage(systemLanguage);

		// Init resources manager
		ResourceManager.getInstance().initialize(
				new AssetManager(AssetUtils.getResolutionFileResolver(DevConstants.SUPPORTED_VIEWPORT_MIN[0][0], DevConstants.SUPPORTED_VIEWPORT_MIN[0][1])));
		// Shared textures are loaded here, before the loading screen exists, while menu and game
		// textures wait for its load().
		ResourceManager.getInstance().blockAndLoadTextures(AssetTypeEnum.TEXTURE_SHARED);

		//Go to loading screen
		LoadingScreen loadingScreen = new LoadingScreen(this, true) {
			@Override
			public void load() {
				// Load menu, game texture
				ResourceManager.getInstance().loadSFX();
				ResourceManager.getInstance().loadTextures(AssetTypeEnum.TEXTURE_MENU);
				ResourceManager.getInstance().loadTextures(AssetTypeEnum.TEXTURE_GAME);
			}

			@Override
			public void loaded() {
				// 1. Initialize the loaded stuffs like SFX, music.
				ResourceManager.getInstance().initializeSFX();
				// Called once per completed startup load, so each launch adds one to the rating
				// counter.
				directedGame.platformController.showRatingReminder();
				// 2. Go to MenuScreen
				directedGame.showScreen(new MenuScreen(directedGame));
			}
		};
		showScreen(loadingScreen);
	}

	@Override
	public void dispose() {
		Gdx.app.log(LOG_TAG, "================ GAME DISPOSE ================");
		// Unload game graphic textures
		ResourceManager.getInstance().unloadTextures(AssetTypeEnum.TEXTURE_GAME);
		// Game textures are unloaded before the base class disposes its screens.
		super.dispose();
	}
}
