/*
 * Groups assets by kind and gives each kind the folder that AssetEnum.getPath puts in front of
 * file names.
 */
package com.meldarex.game.enums;

public enum AssetTypeEnum {
    TEXTURE_SHARED("gfx/shared"),
    TEXTURE_MENU("gfx/menu"),
    TEXTURE_GAME("gfx/game"),
    SOUND("sfx/sounds"),
    FONT("fonts");

    private String folderPath;

    private AssetTypeEnum(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderPath() {
        return this.folderPath;
    }
}
