/*
 * Shows a loading stage while a subclass does its loading, then hands control back to that
 * subclass. show builds the virtual viewport, the camera and the stage, then calls load, and the
 * stage reports completion through loadDone, which calls loaded. The viewport, camera and stage
 * exist only after show, so resize and render depend on show having run first. hide disposes the
 * stage, while dispose does nothing.
 */
package com.meldarex.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.GL20;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.stages.LoadingStage;
import com.meldarex.game.utils.AssetUtils;
import com.meldarex.game.utils.objects.CustomResolutionFileResolver;
import com.meldarex.game.utils.objects.MultipleVirtualViewportBuilder;
import com.meldarex.game.utils.objects.OrthographicCameraWithVirtualViewport;
import com.meldarex.game.utils.objects.VirtualViewport;

public abstract class LoadingScreen extends AbstractScreen {
    private static final String LOG_TAG = LoadingScreen.class.getName();

    private LoadingStage loadingStage;
    private MultipleVirtualViewportBuilder multipleVirtualViewportBuilder;

    private OrthographicCameraWithVirtualViewport cameraGUI;
    private boolean isInitialLoad;

    public LoadingScreen(DirectedGame directedGame, boolean isInitialLoad) {
        super(directedGame);
        this.isInitialLoad = isInitialLoad;
    }

    /**
     * Subclasses implement loaded to react when the stage reports completion. load is called at
     * the end of show, once the stage exists.
     */
    public abstract void loaded();
    public abstract void load();

    @Override
    public void show() {
        Gdx.app.log(LOG_TAG, String.format("========================%s=========================", "Loading Screen"));

        ResolutionFileResolver.Resolution supportedViewportMin = ResourceManager.getInstance().viewportMin;
        // The maximum viewport is picked from the configured resolutions, using the minimum
        // portrait width and height as input.
        ResolutionFileResolver.Resolution supportedViewportMax = CustomResolutionFileResolver.chooseViewportMax(
                supportedViewportMin.portraitWidth
                , supportedViewportMin.portraitHeight
                , AssetUtils.getResolutions(DevConstants.SUPPORTED_VIEWPORT_MAX));

        multipleVirtualViewportBuilder = new MultipleVirtualViewportBuilder(
                supportedViewportMin.portraitWidth
                , supportedViewportMin.portraitHeight
                , supportedViewportMax.portraitWidth
                , supportedViewportMax.portraitHeight);

        VirtualViewport virtualViewport
                = multipleVirtualViewportBuilder.getVirtualViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.app.log(LOG_TAG, String.format("World size of virtual viewport: %sx%s", (int)virtualViewport.getWorldWidth(), (int)virtualViewport.getWorldHeight()));

        cameraGUI = new OrthographicCameraWithVirtualViewport(virtualViewport);
        // Putting the camera at half the viewport width and height maps the world origin to the
        // bottom-left corner of the view.
        cameraGUI.position.set(virtualViewport.getWidth() * 0.5f, virtualViewport.getHeight() * 0.5f, 0);
        virtualViewport.setCamera(cameraGUI);

        // The anonymous subclass sends the stage's completion callback to this screen's loaded
        // method, and isInitialLoad is passed straight through to the stage.
        loadingStage = new LoadingStage(virtualViewport, isInitialLoad) {
            @Override
            public void loadDone() {
                LoadingScreen.this.loaded();
            }
        };

        load();
    }

    @Override
    public void resize(int width, int height) {
        // On each resize the virtual size is worked out again for the new window size and set on
        // the stage's viewport, which must be a VirtualViewport for the cast to succeed. The
        // viewport and then the camera are updated before the actors are moved to fit the new
        // bounds.
        VirtualViewport calculatedVirtualViewport = multipleVirtualViewportBuilder.getVirtualViewport(width, height);
        ((VirtualViewport)loadingStage.getViewport()).setVirtualSize(
                calculatedVirtualViewport.getVirtualWidth(),
                calculatedVirtualViewport.getVirtualHeight());
        loadingStage.getViewport().update(width, height);
        cameraGUI.updateViewport();

        loadingStage.locateActors();
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        cameraGUI.update();

        loadingStage.act(deltaTime);
        loadingStage.draw();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // The stage is disposed on hide, so showing this screen again depends on show building a
        // new one.
        loadingStage.dispose();
    }

    @Override
    public void dispose() {

    }

    @Override
    public InputProcessor getInputProcessor() {
        return null;
    }
}
