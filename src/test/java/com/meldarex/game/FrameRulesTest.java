package com.meldarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.utils.GameUtils;
import com.meldarex.game.utils.objects.MultipleVirtualViewportBuilder;
import com.meldarex.game.utils.objects.VirtualViewport;

import org.junit.Test;

/**
 * The rules the frame rests on: clock text, the virtual world size and the language fallback.
 */
public class FrameRulesTest {

    @Test
    public void clockTextIsMinutesAndSecondsOrDashesWithoutLimit() {
        assertEquals("20:00", GameUtils.getTimeString(20 * 60));
        assertEquals("00:59", GameUtils.getTimeString(59));
        assertEquals("90:00", GameUtils.getTimeString(90 * 60));
        assertEquals("--:--", GameUtils.getTimeString(-1));
    }

    @Test
    public void virtualSizeKeepsTheMinimumAndGrowsWithTheScreenUpToTheMaximum() {
        MultipleVirtualViewportBuilder builder = new MultipleVirtualViewportBuilder(480, 800, 540, 960);
        VirtualViewport same = builder.getVirtualViewport(960, 1600);
        assertEquals(480, same.getVirtualWidth(), 0.01f);
        assertEquals(800, same.getVirtualHeight(), 0.01f);
        VirtualViewport taller = builder.getVirtualViewport(720, 1280);
        assertEquals(480, taller.getVirtualWidth(), 0.01f);
        assertEquals(853.33f, taller.getVirtualHeight(), 0.01f);
        VirtualViewport wider = builder.getVirtualViewport(800, 800);
        assertEquals(540, wider.getVirtualWidth(), 0.01f);
        assertEquals(800, wider.getVirtualHeight(), 0.01f);
        assertEquals(960, builder.getVirtualViewport(400, 1600).getVirtualHeight(), 0.01f);
    }

    @Test
    public void languageWithoutBundleFallsBackToEnglish() {
        Gdx.app = mock(Application.class);
        Gdx.files = new HeadlessFiles();
        I18nManager i18n = I18nManager.getInstance();
        i18n.setCurrentLanguage("fr");
        assertFalse(i18n.isUsingVietnamese());
        assertEquals("Loading... 45%", i18n.getMessage("label.loadingProgress", 45));

        i18n.setCurrentLanguage("vi");
        assertTrue(i18n.isUsingVietnamese());
        assertEquals("Lượt của Đen", i18n.getMessage("message.toMove", i18n.getMessage("label.black")));
    }
}
