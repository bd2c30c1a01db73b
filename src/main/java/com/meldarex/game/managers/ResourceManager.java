/*
 * Holds the game's shared fonts, sounds and textures behind one lazily made instance. initialize
 * keeps the AssetManager, picks the minimum viewport for the current screen size and renders three
 * FreeType fonts straight away. Textures and sounds are then queued by AssetTypeEnum through
 * loadTextures, loadSFX or blockAndLoadTextures, and later read back by path from that same
 * AssetManager. initializeSFX and getTexture work only on assets that have finished loading, since
 * AssetManager.get throws for one that is not loaded.
 */
package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.enums.AssetTypeEnum;
import com.meldarex.game.utils.AssetUtils;
import com.meldarex.game.utils.objects.CustomResolutionFileResolver;
import com.meldarex.game.utils.objects.TiledTexture;

/**
 * Created lazily. initialize must run first: it keeps the AssetManager and makes the fonts, which
 * the loading screen needs before anything else is loaded.
 */
public class ResourceManager {
    private static final String LOG_TAG = ResourceManager.class.getName();

    private static ResourceManager INSTANCE;

    public static class Fonts {
        public BitmapFont fontSmall;
        public BitmapFont fontMedium;
        public BitmapFont fontLarge;
    }

    public static class Sounds {
        public Sound buttonClick;
        public Sound timeTickFinal;
    }

    /**
     * These are filled by initialize (fonts) and initializeSFX (sounds), and their fields stay
     * null until those run.
     */
    public final Fonts fonts = new Fonts();
    public final Sounds sounds = new Sounds();
    /**
     * initialize sets this from the screen size and the sizes in
     * DevConstants.SUPPORTED_VIEWPORT_MIN, and it is null before that call.
     */
    public ResolutionFileResolver.Resolution viewportMin;

    private AssetManager assetManager;

    public static ResourceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResourceManager();
        }
        return INSTANCE;
    }

    public void initialize(AssetManager assetManager) {
        this.assetManager = assetManager;
        viewportMin = CustomResolutionFileResolver.chooseViewportMin(
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                AssetUtils.getResolutions(DevConstants.SUPPORTED_VIEWPORT_MIN));
        Gdx.app.log(LOG_TAG, String.format("Viewport min: %sx%s", viewportMin.portraitWidth, viewportMin.portraitHeight));

        // The generator is needed only while the three fonts are made, and it is disposed right
        // after them.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(AssetEnum.FONT_MAIN.getPath()));
        // The Vietnamese letters: the Latin-1 and Latin Extended ones, then U+1EA0 to U+1EF9.
        StringBuilder characters = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS
                + "ÀÁÂÃÈÉÊÌÍÒÓÔÕÙÚÝàáâãèéêìíòóôõùúýĂăĐđĨĩŨũƠơƯư");
        // This adds every char from U+1EA0 to U+1EF9 inclusive, which is 90 characters.
        for (char c = '\u1EA0'; c <= '\u1EF9'; c++) {
            characters.append(c);
        }
        // All three sizes, given in pixels, get the same character list, so each font can draw the
        // same Vietnamese text.
        fonts.fontSmall = createFont(generator, 20, characters.toString());
        fonts.fontMedium = createFont(generator, 26, characters.toString());
        fonts.fontLarge = createFont(generator, 32, characters.toString());
        generator.dispose();
    }

    private BitmapFont createFont(FreeTypeFontGenerator generator, int size, String characters) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.characters = characters;
        // Linear filtering on both ends smooths glyphs that are drawn at a scale other than 1.
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        return generator.generateFont(parameter);
    }

    /**
     * finishLoading blocks until every queued asset in the AssetManager is loaded, not only the
     * textures of this type.
     */
    public void blockAndLoadTextures(AssetTypeEnum type) {
        loadTextures(type);
        assetManager.finishLoading();
    }

    /**
     * This only queues the textures, which become usable once the AssetManager has finished
     * loading them through update or finishLoading.
     */
    public void loadTextures(AssetTypeEnum type) {
        for (AssetEnum asset : AssetEnum.values()) {
            if (asset.type == type) {
                assetManager.load(asset.getPath(), Texture.class);
            }
        }
    }

    public void loadSFX() {
        for (AssetEnum asset : AssetEnum.values()) {
            if (asset.type == AssetTypeEnum.SOUND) {
                assetManager.load(asset.getPath(), Sound.class);
            }
        }
    }

    /**
     * loadSFX must have queued both sounds and loading must have finished first, or get throws.
     */
    public void initializeSFX() {
        sounds.buttonClick = assetManager.get(AssetEnum.SOUND_BUTTON_CLICK.getPath(), Sound.class);
        sounds.timeTickFinal = assetManager.get(AssetEnum.SOUND_TIME_TICK_FINAL.getPath(), Sound.class);
    }

    /**
     * The isLoaded check skips assets of this type that were never loaded or are still queued, so
     * unload is called only on loaded paths.
     */
    public void unloadTextures(AssetTypeEnum type) {
        for (AssetEnum asset : AssetEnum.values()) {
            if (asset.type == type && assetManager.isLoaded(asset.getPath())) {
                assetManager.unload(asset.getPath());
            }
        }
    }

    public Texture getTexture(AssetEnum asset) {
        return assetManager.get(asset.getPath(), Texture.class);
    }

    /**
     * Each call makes a new TiledTexture around the shared texture, using the rows and columns
     * stored on the enum constant.
     */
    public TiledTexture getTiledTexture(AssetEnum asset) {
        return new TiledTexture(getTexture(asset), asset.rows, asset.columns);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }
}
