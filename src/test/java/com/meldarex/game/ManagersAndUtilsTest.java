/*
 * Unit tests of helpers that run without the headless game. Each test sets only the Gdx globals it
 * needs, such as a mocked Application, headless files, native code, graphics and GL. They check
 * clock text, virtual viewport sizing, language fallback, music switching, and the flash actor's
 * draw order and self-removal.
 */
package com.meldarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.objects.ui.common.FlashScreenActor;
import com.meldarex.game.utils.GameUtils;
import com.meldarex.game.utils.objects.MultipleVirtualViewportBuilder;
import com.meldarex.game.utils.objects.VirtualViewport;

import org.junit.Test;
import org.mockito.InOrder;

/**
 * Clock text, the virtual world size, the language fallback, the music track and the screen flash.
 */
public class ManagersAndUtilsTest {

    @Test
    public void clockTextIsMinutesAndSecondsOrDashesWithoutLimit() {
        assertEquals("20:00", GameUtils.getTimeString(20 * 60));
        assertEquals("00:59", GameUtils.getTimeString(59));
        // Minutes are not wrapped into hours: 5400 seconds gives 90:00.
        assertEquals("90:00", GameUtils.getTimeString(90 * 60));
        assertEquals("--:--", GameUtils.getTimeString(-1));
    }

    @Test
    public void virtualSizeKeepsTheMinimumAndGrowsWithTheScreenUpToTheMaximum() {
        // Minimum 480 x 800, maximum 540 x 960.
        MultipleVirtualViewportBuilder builder = new MultipleVirtualViewportBuilder(480, 800, 540, 960);
        // 960 x 1600 has the same 3:5 ratio as the minimum, so the minimum size is kept.
        VirtualViewport same = builder.getVirtualViewport(960, 1600);
        assertEquals(480, same.getVirtualWidth(), 0.01f);
        assertEquals(800, same.getVirtualHeight(), 0.01f);
        // A taller screen keeps width 480; height becomes 480 * 1280 / 720 = 853.33.
        VirtualViewport taller = builder.getVirtualViewport(720, 1280);
        assertEquals(480, taller.getVirtualWidth(), 0.01f);
        assertEquals(853.33f, taller.getVirtualHeight(), 0.01f);
        // A square screen keeps height 800; width would be 800 but stops at the 540 maximum.
        VirtualViewport wider = builder.getVirtualViewport(800, 800);
        assertEquals(540, wider.getVirtualWidth(), 0.01f);
        assertEquals(800, wider.getVirtualHeight(), 0.01f);
        // 400 x 1600 would need 480 * 4 = 1920 in height, which stops at 960.
        assertEquals(960, builder.getVirtualViewport(400, 1600).getVirtualHeight(), 0.01f);
    }

    @Test
    public void languageWithoutBundleFallsBackToEnglish() {
        Gdx.app = mock(Application.class);
        // The language bundles are read through Gdx.files.
        Gdx.files = new HeadlessFiles();
        I18nManager i18n = I18nManager.getInstance();
        i18n.setCurrentLanguage("fr");
        assertFalse(i18n.isUsingVietnamese());
        // The French choice gives the English text, with the argument filled in.
        assertEquals("Loading... 45%", i18n.getMessage("label.loadingProgress", 45));

        i18n.setCurrentLanguage("vi");
        assertTrue(i18n.isUsingVietnamese());
        // A message can take another translated message as its argument.
        assertEquals("Lượt của Đen", i18n.getMessage("message.toMove", i18n.getMessage("label.black")));
    }

    @Test
    public void resetPlaysTheGivenTrackAndASwitchStopsTheOldOne() {
        Gdx.app = mock(Application.class);
        AudioManager audio = AudioManager.getInstance();
        // Sound is switched on first, since the test expects tracks to play.
        audio.setSoundEnabled(true);
        Music menu = mock(Music.class);
        Music game = mock(Music.class);
        audio.reset(menu);
        verify(menu).play();
        audio.setAndPlayMusic(game, 0.5f);
        // Switching tracks stops the old one before the new one is verified as playing.
        verify(menu).stop();
        verify(game).play();
    }

    @Test
    public void flashDrawsOutsideTheBatchAndReleasesItsRendererWhenDone() {
        Gdx.app = mock(Application.class);
        GdxNativesLoader.load();
        Gdx.graphics = mock(Graphics.class);
        Gdx.gl = Gdx.gl20 = HeadlessGame.mockGL();
        FlashScreenActor flash = new FlashScreenActor(0, 0, 480, 800);
        ShapeRenderer shapes = mock(ShapeRenderer.class);
        // The actor's renderer is replaced with a mock so its calls can be checked.
        flash.shapeRenderer = shapes;
        Batch batch = mock(Batch.class);
        flash.draw(batch, 1);
        // The batch is ended before the shapes are drawn and begun again after, since shape
        // drawing and an open sprite batch cannot overlap.
        InOrder order = inOrder(batch, shapes);
        order.verify(batch).end();
        order.verify(shapes).begin(ShapeRenderer.ShapeType.Filled);
        order.verify(shapes).end();
        order.verify(batch).begin();

        Group parent = new Group();
        parent.addActor(flash);
        // Ten steps of 0.02 s make 0.2 s, by which time the flash has removed itself from its
        // parent and disposed its renderer.
        for (int i = 0; i < 10; i++) {
            parent.act(0.02f);
        }
        assertFalse(parent.hasChildren());
        verify(shapes).dispose();
    }
}
