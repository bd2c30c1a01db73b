/*
 * Builds the virtual viewport and GUI camera for the game screen, then creates a play stage and a
 * pause stage that share them, and routes each frame to one or both stages according to the shared
 * GameManager game state. All setup happens in the constructor, so resize, render, pause and
 * dispose assume both stages already exist. The two stages are registered as each other's
 * listeners. Input is switched between them whenever the state moves between playing and paused.
 */
package com.meldarex.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.utils.Disposable;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.enums.GameState;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.stages.GameOnePlayerStage;
import com.meldarex.game.stages.GamePausedStage;
import com.meldarex.game.stages.GameStage;
import com.meldarex.game.stages.GameTwoPlayersStage;
import com.meldarex.game.utils.AssetUtils;
import com.meldarex.game.utils.objects.CustomResolutionFileResolver;
import com.meldarex.game.utils.objects.MultipleVirtualViewportBuilder;
import com.meldarex.game.utils.objects.OrthographicCameraWithVirtualViewport;
import com.meldarex.game.utils.objects.VirtualViewport;

public class WorldRenderer implements Disposable {
    private static final String LOG_TAG = WorldRenderer.class.getName();

    private DirectedGame directedGame;
    private MultipleVirtualViewportBuilder multipleVirtualViewportBuilder;
    private VirtualViewport virtualViewport;
    private OrthographicCameraWithVirtualViewport cameraGUI;
    public GameStage gameStage;
    public GamePausedStage gamePausedStage;

    public WorldRenderer(DirectedGame directedGame) {
        this.directedGame = directedGame;
        init();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void init() {
        ResolutionFileResolver.Resolution supportedViewportMin = ResourceManager.getInstance().viewportMin;
        // The maximum viewport is picked from the configured supported list relative to the
        // minimum's portrait size, and both bounds then limit what the builder can produce.
        ResolutionFileResolver.Resolution supportedViewportMax = CustomResolutionFileResolver.chooseViewportMax(
                supportedViewportMin.portraitWidth, supportedViewportMin.portraitHeight,
                AssetUtils.getResolutions(DevConstants.SUPPORTED_VIEWPORT_MAX));
        multipleVirtualViewportBuilder = new MultipleVirtualViewportBuilder(
                supportedViewportMin.portraitWidth, supportedViewportMin.portraitHeight,
                supportedViewportMax.portraitWidth, supportedViewportMax.portraitHeight);

        // Sized from the current window; later resizes only copy a new virtual size into this same
        // object, so the camera and both stages keep a valid reference.
        virtualViewport = multipleVirtualViewportBuilder.getVirtualViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.app.log("GameScreen", String.format("World size of virtual viewport: %sx%s", (int) virtualViewport.getWorldWidth(), (int) virtualViewport.getWorldHeight()));

        cameraGUI = new OrthographicCameraWithVirtualViewport(virtualViewport);
        // Centring the camera on half the virtual size puts the stage origin at the bottom-left
        // corner of the virtual area.
        cameraGUI.position.set(virtualViewport.getWidth() * 0.5f, virtualViewport.getHeight() * 0.5f, 0f);

        virtualViewport.setCamera(cameraGUI);

        // The mode is read once here, so a later change to GameManager's mode has no effect until
        // a new renderer is built.
        if (GameManager.getInstance().gameMode.isOnePlayer()){
            gameStage = new GameOnePlayerStage(virtualViewport, directedGame);
        }else {
            gameStage = new GameTwoPlayersStage(virtualViewport, directedGame);
        }
        gamePausedStage = new GamePausedStage(virtualViewport);
        // Linked in both directions so each stage can notify the other.
        gamePausedStage.setGamePauseListener(gameStage);
        gameStage.setGamePlayListener(gamePausedStage);
    }

    public void resize(int width, int height){
        Gdx.app.log(LOG_TAG, "invoke resize()");
        VirtualViewport calculatedVirtualViewport = multipleVirtualViewportBuilder.getVirtualViewport(width, height);
        // The freshly built viewport is used only for its virtual size, which is copied into the
        // existing viewport before update so the camera bound to it stays valid.
        virtualViewport.setVirtualSize(calculatedVirtualViewport.getVirtualWidth(), calculatedVirtualViewport.getVirtualHeight());
        virtualViewport.update(width, height);
        cameraGUI.updateViewport();

        // Both stages are laid out again after every resize, including the one not on screen, so
        // switching between them needs no extra layout step.
        locateElements();
    }

    private void locateElements() {
        gameStage.locateActors();
        gamePausedStage.locateActors();
    }


    public void render(){
        renderGui();
    }


    // Draw GUI elements
    private void renderGui() {
        cameraGUI.update();
        GameState gameState = GameManager.getInstance().gameState;

        // Any state other than playing or paused draws nothing and leaves the input processor as
        // it was.
        if (gameState == GameState.GAME_PLAYING) {
            setInputProcessor(gameStage);
            gameStage.act();
            gameStage.draw();
        }

        if (gameState == GameState.GAME_PAUSED) {
            // The play stage is drawn without act, so it stays frozen behind the pause stage,
            // which is drawn after it and takes the input.
            gameStage.draw();

            setInputProcessor(gamePausedStage);
            gamePausedStage.act();
            gamePausedStage.draw();
        }
    }

    public void pause(){
        GameState gameState = GameManager.getInstance().gameState;
        // Only a running game is paused; in any other state this call does nothing.
        if (gameState == GameState.GAME_PLAYING) {
            gameStage.pauseGame();
        }
    }

    private void setInputProcessor(InputProcessor inputProcessor){
        // Compared by identity so the processor is replaced only when the state switches, not on
        // every frame.
        if (Gdx.input.getInputProcessor() != inputProcessor){
            Gdx.input.setInputProcessor(inputProcessor);
        }
    }

    @Override
    public void dispose() {
        Gdx.app.log(LOG_TAG, "invoke dispose()");

        gameStage.dispose();
        gamePausedStage.dispose();
    }
}
