/*
 * Singleton over one libGDX Preferences store that keeps settings between launches. load copies
 * the stored AI level and clock option into GameManager and the sound flag into AudioManager. Each
 * typed put method writes the value and flushes at once. Enums are stored by ordinal, so
 * reordering the AILevelEnum or TableTimeEnum constants changes what saved values mean.
 */
package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.TableTimeEnum;

public class PreferencesManager {
    public static final String LOG_TAG = PreferencesManager.class.getName();
    public static final String PREF_KEY_AI_LEVEL = "ai.level";
    public static final String PREF_KEY_TIME_LIMIT = "time.limit";
    public static final String PREF_KEY_SOUND = "sound";
    public static final String PREF_KEY_APP_OPEN_TIMES = "app_open_times";
    public static final String PREF_KEY_RATING_SUCCESS = "rating_success";
    // Preference key
    private static final String PREF_KEY_MAIN = "nice.chess.prefs";
    private static final PreferencesManager INSTANCE = new PreferencesManager();
    private final Preferences prefs;

    public static final PreferencesManager getInstance() {
        return INSTANCE;
    }

    private PreferencesManager() {
        Gdx.app.log(LOG_TAG, "Initialize PreferencesManager object.");

        // Opened once, and every getter and setter uses this same store.
        prefs = Gdx.app.getPreferences(PREF_KEY_MAIN);
    }

    public void load() {
        // AI level
        int aiLevelOrdinal = prefs.getInteger(PREF_KEY_AI_LEVEL, AILevelEnum.defaultLevel.ordinal());
        GameManager.getInstance().aiLevel = AILevelEnum.values()[aiLevelOrdinal];
        Gdx.app.log(LOG_TAG, "[PREF]AI level loaded: " + GameManager.getInstance().aiLevel);

        // Table time
        int tableTimeOrdinal = prefs.getInteger(PREF_KEY_TIME_LIMIT, TableTimeEnum.defaultTime.ordinal());
        GameManager.getInstance().tableTime = TableTimeEnum.values()[tableTimeOrdinal];
        Gdx.app.log(LOG_TAG, "[PREF]Table time loaded: " + GameManager.getInstance().tableTime);

        // Sound
        AudioManager.getInstance().setSoundEnabled(prefs.getBoolean(PREF_KEY_SOUND, true));
        Gdx.app.log(LOG_TAG, "[PREF]Sound settings loaded: " + AudioManager.getInstance().isSoundEnabled());
    }

    public int getInteger(String key, int defValue) {
        return prefs.getInteger(key, defValue);
    }

    public void putInteger(String key, int val) {
        prefs.putInteger(key, val);
        onPreferenceSaved(key, "" + val);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean val) {
        prefs.putBoolean(key, val);
        onPreferenceSaved(key, "" + val);
    }

    public String getString(String key) {
        return prefs.getString(key);
    }

    public void putString(String key, String val) {
        prefs.putString(key, val);
        onPreferenceSaved(key, val);
    }

    /**
     * Flushes after every single put so each change is saved immediately, then logs the key and
     * its value.
     */
    private void onPreferenceSaved(String key, String value) {
        prefs.flush();
        Gdx.app.log(LOG_TAG, String.format("Preference saved. Key: %s, value: %s", key, value));
    }
}
