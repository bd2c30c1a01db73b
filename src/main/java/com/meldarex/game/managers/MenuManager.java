/*
 * Lazily created singleton tracking which menu screen is active. menuState is null until init
 * runs; after that the enter methods switch it and resetState returns it to the main menu.
 */
package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.meldarex.game.enums.MenuState;

public class MenuManager {

    private static final String LOG_TAG = MenuManager.class.getName();

    private static MenuManager INSTANCE;

    public MenuState menuState;

    public static MenuManager getInstance() {
        if (INSTANCE == null) {
            Gdx.app.log(LOG_TAG, "Initialize MenuManager object.");
            INSTANCE = new MenuManager();
        }
        return INSTANCE;
    }

    public void init() {
        menuState = MenuState.MAIN_MENU;
    }

    public void enterSubMenu() {
        menuState = MenuState.SUB_MENU;
    }

    public void enterSettings() {
        menuState = MenuState.SETTINGS;
    }

    public void resetState() {
        menuState = MenuState.MAIN_MENU;
    }
}
