/*
 * Opens the game in a desktop window through libGDX's LWJGL3 backend, handing MyGdxGame a
 * PlatformControllerAdapter as its platform controller.
 */
package com.meldarex.chess.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.meldarex.game.MyGdxGame;
import com.meldarex.game.interfaces.PlatformControllerAdapter;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Chess");
		// This 480x800 portrait window matches the only minimum size listed in
		// DevConstants.SUPPORTED_VIEWPORT_MIN.
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new MyGdxGame(new PlatformControllerAdapter()), config);
	}
}
