/*
 * Catalogue of every texture, sound and font the game loads, each tied to an AssetTypeEnum that
 * supplies its folder. getPath joins that folder with the stored file name to give the full path,
 * and rows and columns carry a grid size for the entries that are given one. Constants are grouped
 * by folder: shared textures, menu textures, game textures, then sounds and the font.
 */
package com.meldarex.game.enums;

public enum AssetEnum {
    BG_MENU(AssetTypeEnum.TEXTURE_SHARED, "bg_menu.jpg"),
    PROGRESS_BAR(AssetTypeEnum.TEXTURE_SHARED, "progress_bar.png"),
    BUTTON_PLAY(AssetTypeEnum.TEXTURE_SHARED, "but_play.png"),

    // Menu
    BG_SUB_GAME(AssetTypeEnum.TEXTURE_MENU, "bg_mod_menu.jpg"),
    VS_MAN_PANEL(AssetTypeEnum.TEXTURE_MENU, "vs_man_panel.png"),
    VS_PC_PANEL(AssetTypeEnum.TEXTURE_MENU, "vs_pc_panel.png"),
    /**
     * Entries given 1 row and 2 columns, such as this icon, the piece images and the time panel,
     * carry a grid size; all others leave both counts at 0.
     */
    AUDIO_ICON(AssetTypeEnum.TEXTURE_MENU, "audio_icon.png", 1, 2),
    BUTTON_SETTINGS(AssetTypeEnum.TEXTURE_MENU, "but_settings.png"),
    BUTTON_CLOSE(AssetTypeEnum.TEXTURE_MENU, "but_exit.png"),
    SETTING_LIST_BG(AssetTypeEnum.TEXTURE_MENU, "setting_list_bg.png"),
    SETTING_DROPDOWN_BG(AssetTypeEnum.TEXTURE_MENU, "setting_dropdown_bg.png"),

    // Game play
    BG_GAME(AssetTypeEnum.TEXTURE_GAME, "bg_game.jpg"),
    BOARD(AssetTypeEnum.TEXTURE_GAME, "board.png"),
    BLACK_BISHOP(AssetTypeEnum.TEXTURE_GAME, "black_bishop.png", 1, 2),
    BLACK_KING(AssetTypeEnum.TEXTURE_GAME, "black_king.png", 1, 2),
    BLACK_KNIGHT(AssetTypeEnum.TEXTURE_GAME, "black_knight.png", 1, 2),
    BLACK_PAWN(AssetTypeEnum.TEXTURE_GAME, "black_pawn.png", 1, 2),
    BLACK_QUEEN(AssetTypeEnum.TEXTURE_GAME, "black_queen.png", 1, 2),
    BLACK_ROOK(AssetTypeEnum.TEXTURE_GAME, "black_rook.png", 1, 2),
    WHITE_BISHOP(AssetTypeEnum.TEXTURE_GAME, "white_bishop.png", 1, 2),
    WHITE_KING(AssetTypeEnum.TEXTURE_GAME, "white_king.png", 1, 2),
    WHITE_KNIGHT(AssetTypeEnum.TEXTURE_GAME, "white_knight.png", 1, 2),
    WHITE_PAWN(AssetTypeEnum.TEXTURE_GAME, "white_pawn.png", 1, 2),
    WHITE_QUEEN(AssetTypeEnum.TEXTURE_GAME, "white_queen.png", 1, 2),
    WHITE_ROOK(AssetTypeEnum.TEXTURE_GAME, "white_rook.png", 1, 2),
    HIGHLIGHT(AssetTypeEnum.TEXTURE_GAME, "highlight.png"),
    THREAT(AssetTypeEnum.TEXTURE_GAME, "threat.png"),
    TIME_PANEL(AssetTypeEnum.TEXTURE_GAME, "time_panel.png", 1, 2),
    CHECKMATE_EN(AssetTypeEnum.TEXTURE_GAME, "checkmate_en.png"),
    CHECKMATE_VI(AssetTypeEnum.TEXTURE_GAME, "checkmate_vi.png"),
    TIME_OVER_EN(AssetTypeEnum.TEXTURE_GAME, "time_over_en.png"),
    TIME_OVER_VI(AssetTypeEnum.TEXTURE_GAME, "time_over_vi.png"),
    DRAW_EN(AssetTypeEnum.TEXTURE_GAME, "draw_en.png"),
    DRAW_VI(AssetTypeEnum.TEXTURE_GAME, "draw_vi.png"),
    BUTTON_HOME(AssetTypeEnum.TEXTURE_GAME, "but_home.png"),
    BUTTON_RESTART(AssetTypeEnum.TEXTURE_GAME, "but_restart.png"),
    BUTTON_YES(AssetTypeEnum.TEXTURE_GAME, "but_yes.png"),
    BUTTON_NO(AssetTypeEnum.TEXTURE_GAME, "but_no.png"),
    BUTTON_SHOW(AssetTypeEnum.TEXTURE_GAME, "but_show.png"),
    BLACK_KING_MARKER(AssetTypeEnum.TEXTURE_GAME, "black_king_marker.png"),
    WHITE_KING_MARKER(AssetTypeEnum.TEXTURE_GAME, "white_king_marker.png"),
    MSG_BOX(AssetTypeEnum.TEXTURE_GAME, "msg_box.png"),

    SOUND_BUTTON_CLICK(AssetTypeEnum.SOUND, "press_button.ogg"),
    SOUND_TIME_TICK_FINAL(AssetTypeEnum.SOUND, "time_tick_final.ogg"),
    FONT_MAIN(AssetTypeEnum.FONT, "Asap-Medium.otf");

    /**
     * Public and mutable, so it can be read directly; it also decides the folder prefix that
     * getPath adds.
     */
    public AssetTypeEnum type;
    /**
     * Holds only the file name within the type's folder; the full path comes from getPath.
     */
    private String path;
    /**
     * Left at 0 by the two-argument constructor, so 0 means no grid size was given.
     */
    public int rows;
    public int columns;

    /**
     * The file name is stored as path, and rows and columns keep their default of 0.
     */
    AssetEnum(AssetTypeEnum type, String name) {
        this.type = type;
        this.path = name;
    }

    AssetEnum(AssetTypeEnum type, String path, int rows, int columns) {
        this.type = type;
        this.path = path;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Builds the string on each call; for example, BOARD gives "gfx/game/board.png" and FONT_MAIN
     * gives "fonts/Asap-Medium.otf".
     */
    public String getPath() {
        return String.format("%s/%s", type.getFolderPath(), path);
    }
}
