/*
 * Builds the game-mode menu: a title, one-player and two-player buttons stacked under it, and a
 * settings button. Each mode button sets GameManager's game mode and starts a GameScreen through
 * DirectedGame. The change uses a fade drawn with this stage's ShapeRenderer. The one-player path
 * also loads the AI level saved by the settings screen. The stage creates that ShapeRenderer and
 * releases it in dispose.
 */
package com.meldarex.game.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.AdTypeEnum;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.enums.GameModeEnum;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.managers.MenuManager;
import com.meldarex.game.managers.PreferencesManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.screens.DirectedGame;
import com.meldarex.game.screens.GameScreen;
import com.meldarex.game.screens.transitions.ScreenTransitionFadeDark;

public class SubMenuStage extends AbstractUIStage {

	/**
	 * Package visible so StartTwoPlayersAction can log under this tag.
	 */
	static final String		LOG_TAG	= SubMenuStage.class
												.getName();

	private Image			background;
	private Label			lbChooseGameMode;

	private ImageButton		btnOnePlayer;
	private ImageButton		btnTwoPlayers;

	private ImageButton		btnSettings;

	/**
	 * Package visible for StartTwoPlayersAction, which starts the game through it.
	 */
	DirectedGame			directedGame;

	protected ShapeRenderer	shapeRenderer;

	public SubMenuStage(Viewport viewport, DirectedGame directedGame) {
		super(viewport);
		this.directedGame = directedGame;
		init();
	}

	private void init() {

		// setup stage
		this.buildStage();
	}

	private void buildStage() {
		// Given the camera's combined matrix once, at build time, for the fade transitions.
		this.shapeRenderer = new ShapeRenderer();
		this.shapeRenderer.setProjectionMatrix(this.getViewport().getCamera().combined);
		background = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BG_SUB_GAME));
		this.addActor(background);

		Label.LabelStyle titleLabelStyle = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontLarge, Color.WHITE);
		lbChooseGameMode = new Label(
				I18nManager.getInstance().getMessage("label.chooseGameMode"),
				titleLabelStyle);
		lbChooseGameMode.setAlignment(Align.center);
		this.addActor(lbChooseGameMode);

		btnOnePlayer = initializeGameModeButton(AssetEnum.VS_PC_PANEL,
				new Runnable() {
					@Override
					public void run() {
						Gdx.app.log(LOG_TAG, "btnOnePlayer clicked.");
						GameManager.getInstance().gameMode = GameModeEnum.ONE_PLAYER;
						// The AI level comes from preferences rather than from GameManager. It is
						// the last value the settings screen saved, or the default level if none
						// was saved.
						GameManager.getInstance().aiLevel = getAILevel();
						directedGame.showScreen(new GameScreen(directedGame),
								ScreenTransitionFadeDark.init(0.5f, shapeRenderer),
								AdTypeEnum.ADMOB_INSTERSTITIAL);
					}
				});

		// A separate class taking this stage; it matches the one-player path except that it sets
		// no AI level.
		btnTwoPlayers = initializeGameModeButton(AssetEnum.VS_MAN_PANEL, new StartTwoPlayersAction(this));

		btnSettings = initializeGameModeButton(AssetEnum.BUTTON_SETTINGS,
				new Runnable() {
					@Override
					public void run() {
						MenuManager.getInstance().enterSettings();
					}
				});
	}
	
	/**
	 * Reads the stored ordinal, falling back to the default level's ordinal, and indexes values()
	 * with it. The stored number must be a valid ordinal, as written by the settings screen's
	 * listener.
	 */
	private AILevelEnum getAILevel() {
		int aiLevelOrdinal = PreferencesManager.getInstance().
				getInteger(PreferencesManager.PREF_KEY_AI_LEVEL, AILevelEnum.defaultLevel.ordinal());
		AILevelEnum aiLevel = AILevelEnum.values()[aiLevelOrdinal];
		Gdx.app.log(LOG_TAG, "[PREF]AI level loaded: " + aiLevel);
		return aiLevel;
	}

	/**
	 * Press shrinks the button and plays a click. Release scales it back over 0.05 s and then runs
	 * the action, so a screen change starts only after the animation.
	 */
	private ImageButton initializeGameModeButton(AssetEnum image, final Runnable action) {
		final ImageButton buttonActor = new ImageButton(new TextureRegionDrawable(new TextureRegion(
				ResourceManager.getInstance().getTexture(image))));
		buttonActor.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				buttonActor.addAction(Actions.scaleTo(0.9f, 0.9f, 0.05f));
				AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				buttonActor.addAction(
						Actions.sequence(
								Actions.scaleTo(1.0f, 1.0f, 0.05f),
								Actions.run(action)));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		buttonActor.setTransform(true);
		buttonActor.setOrigin(Align.center);
		this.addActor(buttonActor);
		return buttonActor;
	}

	@Override
	public void locateActors() {
		// position actors

		float worldWidth = this.getViewport().getWorldWidth();
		float worldHeight = this.getViewport().getWorldHeight();

		background.setPosition(worldWidth * 0.5f - background.getWidth() * 0.5f,
				worldHeight * 0.5f - background.getHeight() * 0.5f);
		lbChooseGameMode.setPosition(worldWidth * 0.5f - lbChooseGameMode.getWidth() * 0.5f,
				worldHeight * 0.8f - lbChooseGameMode.getHeight() * 0.5f);

		// Stacks down from the title with a gap of 5 percent of the height. Example for a height
		// of 800: the gap is 40, and with the title at y 620 a 100-high one-player button gets y
		// 620 - 40 - 100 = 480. The two-player button's top then sits 40 below that, at 440.
		float verticalSpace = worldHeight * 0.05f;
		btnOnePlayer.setPosition(worldWidth * 0.5f - btnOnePlayer.getWidth() * 0.5f, lbChooseGameMode
				.getY() - verticalSpace - btnOnePlayer.getHeight());
		
		float buttonY = btnOnePlayer.getY() - verticalSpace;
		btnTwoPlayers.setPosition(worldWidth * 0.5f - btnTwoPlayers.getWidth() * 0.5f, buttonY - btnTwoPlayers.getHeight());
		btnSettings.setPosition(worldWidth * 0.05f, worldWidth * 0.05f);
	}

	/***************************************************************************
	 * INPUT HANDLER
	 ***************************************************************************/
	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;
		switch (keycode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			// Back and escape reset MenuManager's state instead of quitting.
			MenuManager.getInstance().resetState();
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public void dispose() {
		// The ShapeRenderer is created by this stage in buildStage, so it is disposed here after
		// the stage itself.
		super.dispose();
		shapeRenderer.dispose();
	}
}
