package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * Created lazily. setCurrentLanguage must run before any message is asked for.
 */
public class I18nManager {
    private static final String LOG_TAG = I18nManager.class.getName();
    private static final String BUNDLE_PATH = "i18n/messages";
    private static final String VIETNAMESE = "vi";

    private static I18nManager INSTANCE;

    private I18NBundle bundle;

    public static I18nManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new I18nManager();
        }
        return INSTANCE;
    }

    /**
     * Loads the bundle of the language; a language without one gets the English bundle.
     */
    public void setCurrentLanguage(String language) {
        bundle = I18NBundle.createBundle(Gdx.files.internal(BUNDLE_PATH), new Locale(language));
        Gdx.app.log(LOG_TAG, "Messages loaded for: " + bundle.getLocale());
    }

    public boolean isUsingVietnamese() {
        return VIETNAMESE.equals(bundle.getLocale().getLanguage());
    }

    public String getMessage(String key, Object... args) {
        return bundle.format(key, args);
    }
}
