/*
 * Reads key-value settings once from an internal configuration.properties file and answers string
 * and boolean lookups. The static instance loads when the class is first used, so Gdx.files must
 * be ready before that.
 */
package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigurationManager {

    public static final String CONFIGURATION_PROPERTIES = "configuration.properties";

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();
    private Properties configuration;

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public ConfigurationManager() {
        FileHandle configurationFileHandle = Gdx.files.internal(CONFIGURATION_PROPERTIES);
        configuration = new Properties();
        try (InputStream configurationStream = configurationFileHandle.read()) {
            configuration.load(configurationStream);
        } catch (IOException e) {
            Gdx.app.error(ConfigurationManager.class.getName(), "ERROR: Cannot load configuration file.");
        }
    }

    public String getString(String key) {
        return configuration.getProperty(key);
    }

    /**
     * Boolean.valueOf accepts only "true", in any case; a missing key, "yes" or "1" all give
     * false.
     */
    public boolean getBoolean(String key) {
        return Boolean.valueOf(configuration.getProperty(key));
    }
}
