/*
 * Names the two kinds of interstitial advertisement the app can tell apart.
 */
package com.meldarex.game.enums;

public enum AdTypeEnum {
    ADMOB_INSTERSTITIAL,
    STARTAPP_INSTERSTITIAL,
}
