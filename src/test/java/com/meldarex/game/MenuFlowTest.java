/*
 * Walks one headless game through loading, the main menu, the sub menu, the settings, a one-player
 * game and back, then quits. The tests run in name order, a_ to z_, because each starts on the
 * screen the previous one left. Menu state comes from the MenuManager singleton, and the active
 * stage from the current input processor. z_ disposes the game, so it has to stay last.
 */
package com.meldarex.game;

import static com.meldarex.game.HeadlessGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.enums.GameModeEnum;
import com.meldarex.game.enums.MenuState;
import com.meldarex.game.enums.TableTimeEnum;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.MenuManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.screens.GameScreen;
import com.meldarex.game.screens.MenuScreen;
import com.meldarex.game.stages.GameOnePlayerStage;
import com.meldarex.game.stages.GamePausedStage;
import com.meldarex.game.stages.GameStage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.concurrent.TimeUnit;

/**
 * The loading screen, the menus, the settings and the way into a game and back, in the order a
 * player meets them, on one running game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuFlowTest {
    /**
     * Shared by every test and never recreated, which is why the order above matters.
     */
    private static HeadlessGame headless;

    @BeforeClass
    public static void startGame() {
        headless = new HeadlessGame();
    }

    private static Object screen() {
        return field(headless.game, "currentScreen");
    }

    private static Object stage(String name) {
        // A private stage field of the current screen, read on the game thread.
        return headless.call(() -> field(screen(), name));
    }

    private static MenuState menuState() {
        return headless.call(() -> MenuManager.getInstance().menuState);
    }

    @Test
    public void a_loadingScreenShowsProgressThenMainMenu() {
        // Read straight after start, before loading can finish, so the label still shows progress.
        String progress = headless.call(() -> {
            Label label = field(field(screen(), "loadingStage"), "lbProgress");
            return label.getText().toString();
        });
        assertTrue(progress, progress.matches("Loading\\.\\.\\. \\d+%"));

        headless.waitFor(() -> screen() instanceof MenuScreen, 20);
        // Once the menu is up, the game background is loaded and the click sound is set.
        assertTrue(headless.call(() -> ResourceManager.getInstance().getAssetManager().isLoaded(AssetEnum.BG_GAME.getPath())));
        assertNotNull(ResourceManager.getInstance().sounds.buttonClick);
        // The rating reminder is requested once, on reaching the menu.
        verify(headless.controller).showRatingReminder();
        headless.waitFor(() -> Gdx.input.getInputProcessor() == field(screen(), "mainMenuStage"), 2);
    }

    @Test
    public void b_playOpensGameModeMenuAndEscapeGoesBack() {
        headless.tap(field(stage("mainMenuStage"), "btnPlay"));
        assertEquals(MenuState.SUB_MENU, menuState());
        headless.waitFor(() -> Gdx.input.getInputProcessor() == field(screen(), "subMenuStage"), 2);
        Label title = field(stage("subMenuStage"), "lbChooseGameMode");
        assertEquals("Choose game mode", headless.call(() -> title.getText().toString()));

        // ESCAPE goes to whichever stage has input, here the sub menu.
        headless.call(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
        assertEquals(MenuState.MAIN_MENU, menuState());
    }

    @Test
    public void c_settingsChangePersistAndSoundOffSilencesButtons() {
        Sound click = mock(Sound.class);
        // The click sound is replaced by a mock so button clicks can be counted.
        ResourceManager.getInstance().sounds.buttonClick = click;
        // The previous test left the main menu showing, so the sub menu is entered directly.
        headless.run(() -> MenuManager.getInstance().enterSubMenu());
        headless.tap(field(stage("subMenuStage"), "btnSettings"));
        headless.waitFor(() -> MenuManager.getInstance().menuState == MenuState.SETTINGS, 2);
        // Sound is still on, so the button tap plays the click.
        verify(click, atLeastOnce()).play(anyFloat(), anyFloat(), anyFloat());

        Object settings = stage("settingsStage");
        // Items are chosen by enum ordinal, which relies on the list order matching the enum
        // order.
        headless.run(() -> {
            ((SelectBox<?>) field(settings, "timeSelectBox")).setSelectedIndex(TableTimeEnum.NINETY_MINUTES.ordinal());
            ((SelectBox<?>) field(settings, "aiLevelSelectBox")).setSelectedIndex(AILevelEnum.LEVEL_5.ordinal());
        });
        headless.tap(field(settings, "btnSound"));
        headless.waitFor(() -> !AudioManager.getInstance().isSoundEnabled(), 2);
        assertEquals(TableTimeEnum.NINETY_MINUTES, GameManager.getInstance().tableTime);
        assertEquals(AILevelEnum.LEVEL_5, GameManager.getInstance().aiLevel);

        // What the next start reads: the preferences file on disk.
        Preferences saved = headless.call(() -> new HeadlessPreferences("nice.chess.prefs", field(Gdx.app, "preferencesdir")));
        assertEquals(TableTimeEnum.NINETY_MINUTES.ordinal(), saved.getInteger("time.limit"));
        assertEquals(AILevelEnum.LEVEL_5.ordinal(), saved.getInteger("ai.level"));
        // The default is true, so a false proves false was written.
        assertFalse(saved.getBoolean("sound", true));

        clearInvocations(click);
        headless.tap(field(settings, "btnClose"));
        headless.waitFor(() -> MenuManager.getInstance().menuState == MenuState.SUB_MENU, 2);
        // With sound off, closing the settings plays no click.
        verify(click, never()).play(anyFloat(), anyFloat(), anyFloat());
    }

    @Test
    public void d_onePlayerGoesToGameAndHomeBackThroughInterstitialAndFade() {
        headless.tap(field(stage("subMenuStage"), "btnOnePlayer"));
        headless.waitFor(() -> field(headless.game, "nextScreen") instanceof GameScreen, 2);
        // Entering a game goes through an interstitial first, while nextScreen is already set.
        verify(headless.controller).showAdmobInterstitial(any(Runnable.class));
        // No stage takes input during the change of screen.
        assertNull(headless.call(() -> Gdx.input.getInputProcessor()));
        headless.waitFor(() -> screen() instanceof GameScreen, 3);
        assertEquals(GameModeEnum.ONE_PLAYER, GameManager.getInstance().gameMode);
        headless.waitFor(() -> Gdx.input.getInputProcessor() instanceof GameOnePlayerStage, 2);

        GameStage gameStage = (GameStage) headless.input();
        headless.call(() -> gameStage.keyDown(Input.Keys.ESCAPE));
        headless.waitFor(() -> Gdx.input.getInputProcessor() instanceof GamePausedStage, 2);
        GamePausedStage paused = (GamePausedStage) headless.input();
        // Gives the quit dialog time to finish sliding in before Yes is tapped.
        HeadlessGame.sleep(600);
        headless.tap(field(paused, "btnYes"));
        headless.waitFor(() -> screen() instanceof MenuScreen, 5);
        // The way home shows a second interstitial.
        verify(headless.controller, times(2)).showAdmobInterstitial(any(Runnable.class));
    }

    @Test
    public void z_escapeOnMainMenuQuits() throws InterruptedException {
        // Returns the menus to the main menu so ESCAPE reaches the main menu stage.
        headless.run(() -> MenuManager.getInstance().resetState());
        headless.waitFor(() -> Gdx.input.getInputProcessor() == field(screen(), "mainMenuStage"), 2);
        headless.call(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
        // ESCAPE on the main menu ends the application; disposal must finish within 5 seconds.
        assertTrue(headless.disposed.await(5, TimeUnit.SECONDS));
    }

}
