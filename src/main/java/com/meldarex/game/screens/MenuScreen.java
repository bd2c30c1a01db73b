/*
 * Shows one of three menu stages, main menu, sub menu or settings, chosen on every frame from the
 * shared menu state. show builds one virtual viewport and camera and creates all three stages with
 * them. resize recomputes the virtual size and moves the actors of every stage, and render acts,
 * draws and routes input for the current state's stage only. The stages are created in show, so
 * resize, render and dispose depend on it having run first.
 */
package com.meldarex.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.GL20;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.enums.MenuState;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.MenuManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.stages.MainMenuStage;
import com.meldarex.game.stages.SettingsStage;
import com.meldarex.game.stages.SubMenuStage;
import com.meldarex.game.utils.AssetUtils;
import com.meldarex.game.utils.objects.CustomResolutionFileResolver;
import com.meldarex.game.utils.objects.MultipleVirtualViewportBuilder;
import com.meldarex.game.utils.objects.OrthographicCameraWithVirtualViewport;
import com.meldarex.game.utils.objects.VirtualViewport;

public class MenuScreen extends AbstractScreen {
    private static final String LOG_TAG = MenuScreen.class.getName();

    private MainMenuStage mainMenuStage;
    private SubMenuStage subMenuStage;
    private SettingsStage settingsStage;

    private OrthographicCameraWithVirtualViewport cameraGUI;
    private MultipleVirtualViewportBuilder multipleVirtualViewportBuilder;
    private VirtualViewport virtualViewport;

    public MenuScreen(DirectedGame directedGame) {
        super(directedGame);
        init();
    }

    private void init() {
        MenuManager.getInstance().init();
    }

    @Override
    public void show() {
        Gdx.app.log(LOG_TAG, "Menu screen invoke show()");
        Gdx.app.log(LOG_TAG, String.format("========================%s=========================", "Menu Screen"));
        AudioManager.getInstance().stopMusic();

        ResolutionFileResolver.Resolution supportedViewportMin = ResourceManager.getInstance().viewportMin;
        // The maximum viewport is picked from the configured resolutions using the minimum
        // portrait size, and the builder then spans the range from minimum to maximum.
        ResolutionFileResolver.Resolution supportedViewportMax = CustomResolutionFileResolver.chooseViewportMax(
                supportedViewportMin.portraitWidth
                , supportedViewportMin.portraitHeight
                , AssetUtils.getResolutions(DevConstants.SUPPORTED_VIEWPORT_MAX));

        multipleVirtualViewportBuilder = new MultipleVirtualViewportBuilder(
                supportedViewportMin.portraitWidth
                , supportedViewportMin.portraitHeight
                , supportedViewportMax.portraitWidth
                , supportedViewportMax.portraitHeight);

        // The first virtual viewport is sized for the current window; resize adjusts it later for
        // each new size.
        virtualViewport
                = multipleVirtualViewportBuilder.getVirtualViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.app.log(LOG_TAG, String.format("World size of virtual viewport: %sx%s", (int)virtualViewport.getWorldWidth(), (int)virtualViewport.getWorldHeight()));

        cameraGUI = new OrthographicCameraWithVirtualViewport(virtualViewport);
        // Putting the camera at half the viewport width and height maps the world origin to the
        // bottom-left corner.
        cameraGUI.position.set(virtualViewport.getWidth() * 0.5f, virtualViewport.getHeight() * 0.5f, 0);
        virtualViewport.setCamera(cameraGUI);

        // All three stages are given the same viewport object, and only the sub menu stage also
        // gets the game.
        mainMenuStage = new MainMenuStage(virtualViewport);
        subMenuStage = new SubMenuStage(virtualViewport, directedGame);
        settingsStage = new SettingsStage(virtualViewport);
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.log(LOG_TAG, "Menu screen invoke resize()");
        // The new virtual size is set on the main menu stage's viewport, which must be a
        // VirtualViewport for the cast to work, and on the shared viewport field. The field is
        // then updated to the window size and the camera refreshed.
        VirtualViewport calculatedVirtualViewport = multipleVirtualViewportBuilder.getVirtualViewport(width, height);
        ((VirtualViewport)mainMenuStage.getViewport()).setVirtualSize(
                calculatedVirtualViewport.getVirtualWidth(),
                calculatedVirtualViewport.getVirtualHeight());
        virtualViewport.setVirtualSize(
                calculatedVirtualViewport.getVirtualWidth(),
                calculatedVirtualViewport.getVirtualHeight());
        virtualViewport.update(width, height);
        cameraGUI.updateViewport();

        // Every stage is moved, not just the visible one, so a stage shown later already fits the
        // current size.
        mainMenuStage.locateActors();
        subMenuStage.locateActors();
        settingsStage.locateActors();
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0x00 / 255.0f, 0x00 / 255.0f, 0x00 / 255.0f, 255.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        cameraGUI.update();

        // Only one stage is acted and drawn per frame, so the others' actions do not advance. A
        // state outside these three draws nothing beyond the clear.
        if (MenuManager.getInstance().menuState == MenuState.MAIN_MENU) {
            mainMenuStage.act(deltaTime);
            mainMenuStage.draw();
        }
        else if(MenuManager.getInstance().menuState == MenuState.SUB_MENU) {
            subMenuStage.act(deltaTime);
            subMenuStage.draw();
        }
        else if (MenuManager.getInstance().menuState == MenuState.SETTINGS) {
            settingsStage.act(deltaTime);
            settingsStage.draw();
        }

        // Route input to the stage of the current menu state
        if (Gdx.input.getInputProcessor() != getInputProcessor()) {
            // For example, after the state moves from MAIN_MENU to SETTINGS, the next check finds
            // the main menu stage still installed and switches input to settingsStage. A state
            // outside the three sets a null processor.
            Gdx.input.setInputProcessor(getInputProcessor());
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        Gdx.app.log(LOG_TAG, "Menu screen invoke hide()");
    }

    @Override
    public void dispose() {
        Gdx.app.log(LOG_TAG, "Menu screen invoke dispose()");
        // All three stages are released here, while hide only logs, so the stages stay alive while
        // the screen is hidden.
        mainMenuStage.dispose();
        subMenuStage.dispose();
        settingsStage.dispose();
    }

    @Override
    public InputProcessor getInputProcessor() {
        return (MenuManager.getInstance().menuState == MenuState.MAIN_MENU) ?
                mainMenuStage : (MenuManager.getInstance().menuState == MenuState.SUB_MENU) ?
                subMenuStage : (MenuManager.getInstance().menuState == MenuState.SETTINGS) ?
                settingsStage : null;
    }
}
