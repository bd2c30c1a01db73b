package com.meldarex.game.constants;

/**
 * Dotted keys for localized strings: credits text plus the game's name, version, author, author
 * presentation line and support email.
 */
public class I18nConstants {
    public static final String CREDIT = "credit";
    public static final String CREDIT_END = "credit.end";
    public static final String CREDIT_END_THANKYOU = "credit.end.thankyou";
    public static final String GAME_NAME = "game.name";
    public static final String GAME_VERSION = "game.version";
    public static final String GAME_AUTHOR = "game.author";
    public static final String GAME_AUTHOR_PRESENT = "game.author.present";
    public static final String GAME_SUPPORT_EMAIL = "game.support.email";
}
