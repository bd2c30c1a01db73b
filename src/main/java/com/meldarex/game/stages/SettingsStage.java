/*
 * Builds the settings screen, where the player picks a time limit, an AI level and whether sound
 * is on. Each choice takes effect at once: its listener writes it into GameManager or
 * AudioManager, plays a click and saves it through PreferencesManager under its own key. Both
 * drop-down lists map item index to enum ordinal, so their items are built in values() order and
 * read back with values()[index]. locateActors lays the rows out from the time row downward, each
 * label centered vertically on its control. Back and escape call resetState, while the close
 * button enters the sub menu.
 */
package com.meldarex.game.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.constants.DevConstants;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.enums.TableTimeEnum;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.managers.MenuManager;
import com.meldarex.game.managers.PreferencesManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.utils.objects.TiledTexture;

public class SettingsStage extends AbstractUIStage {

	/**
	 * Tag for Gdx.app.log, used when the AI level changes.
	 */
	private final static String		LOG_TAG			= SettingsStage.class
															.getName();

	private Image					background;
	private Label					lbTitle;
	private ImageButton				btnClose;
	private ImageButton				btnSound;

	private Label					lbAILevel;
	private SelectBox<String>		aiLevelSelectBox;
	private Label					lbTime;
	private SelectBox<String>		timeSelectBox;

	private Label					lbSound;

	public SettingsStage(Viewport viewport) {
		super(viewport);
		init();
	}

	private void init() {

		// setup stage
		this.buildStage();

	}

	private void buildStage() {
		background = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BG_SUB_GAME));
		this.addActor(background);

		Label.LabelStyle titleLabelStyle = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontLarge, Color.WHITE);
		lbTitle = new Label(I18nManager.getInstance().getMessage("label.gameSettings"),
				titleLabelStyle);
		lbTitle.setAlignment(Align.center);
		this.addActor(lbTitle);

		// style for the setting name labels
		Label.LabelStyle labelStyle = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontSmall, Color.WHITE);

		// The same texture serves as the open list's background and its selection highlight, so
		// the chosen row stands out only by its font color: white, against
		// DevConstants.DISABLED_TEXT_COLOR for the others.
		List.ListStyle listStyle = new List.ListStyle();
		listStyle.background = new TextureRegionDrawable(new TextureRegion(ResourceManager.getInstance()
				.getTexture(AssetEnum.SETTING_LIST_BG)));
		listStyle.font = ResourceManager.getInstance().fonts.fontSmall;
		listStyle.fontColorSelected = Color.WHITE;
		listStyle.fontColorUnselected = DevConstants.DISABLED_TEXT_COLOR;
		listStyle.selection = new TextureRegionDrawable(new TextureRegion(ResourceManager.getInstance()
				.getTexture(AssetEnum.SETTING_LIST_BG)));

		SelectBox.SelectBoxStyle selectBoxStyle = new SelectBox.SelectBoxStyle();
		selectBoxStyle.listStyle = listStyle;
		// An empty ScrollPaneStyle gives the drop-down's scroll pane a style with no drawables.
		selectBoxStyle.scrollStyle = new ScrollPane.ScrollPaneStyle();
		selectBoxStyle.background = new TextureRegionDrawable(new TextureRegion(ResourceManager.getInstance()
				.getTexture(AssetEnum.SETTING_DROPDOWN_BG)));
		selectBoxStyle.font = ResourceManager.getInstance().fonts.fontSmall;
		selectBoxStyle.fontColor.set(Color.WHITE);

		lbTime = new Label(
				I18nManager.getInstance().getMessage("label.timeLimit") + ":",
				labelStyle);
		this.addActor(lbTime);
		timeSelectBox = new SelectBox<String>(selectBoxStyle);
		// Item i describes TableTimeEnum.values()[i], so the index read in the listener converts
		// straight back to the enum.
		TableTimeEnum[] tableTimeValues = TableTimeEnum.values();
		String[] timeString = new String[tableTimeValues.length];
		for (int i = 0; i < tableTimeValues.length; i++) {
			// The no-limit entry gets its own message. Every other entry is given in whole minutes
			// by integer division, e.g. 300 seconds gives 5 and 90 seconds gives 1. The two
			// leading spaces pad the text away from the box's left edge.
			if (i == TableTimeEnum.NO_TIME_LIMIT.ordinal()) {
				timeString[i] = "  " + I18nManager.getInstance().getMessage("label.timeLimit.noLimit");
			} else {
				timeString[i] = "  " + I18nManager.getInstance().getMessage("label.timeLimit.minutes",
						tableTimeValues[i].getSeconds() / 60);
			}
		}
		timeSelectBox.setItems(timeString);
		// Sized from the background, not the world: 32 percent of its width and 5.5 percent of its
		// height, e.g. 153.6 wide for a 480-wide background.
		timeSelectBox.setSize(background.getWidth() * 0.32F, background.getHeight() * 0.055F);
		this.addActor(timeSelectBox);

		// The current value is selected before the listener is attached, so this first selection
		// saves nothing and plays no sound.
		timeSelectBox.setSelectedIndex(GameManager.getInstance().tableTime.ordinal());
		timeSelectBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				@SuppressWarnings("unchecked")
				SelectBox<String> timeSelectBox = (SelectBox<String>) actor;
				int selectedItemIndex = timeSelectBox.getSelectedIndex();
				// Using the index as an ordinal holds only while the items are built in values()
				// order above.
				TableTimeEnum selectedTableTime = TableTimeEnum.values()[selectedItemIndex];
				GameManager.getInstance().tableTime = selectedTableTime;
				AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
				// The index itself is stored, not a name, so the saved value depends on the enum's
				// order.
				PreferencesManager.getInstance().putInteger(PreferencesManager.PREF_KEY_TIME_LIMIT, selectedItemIndex);
			}
		});

		lbAILevel = new Label(
				I18nManager.getInstance().getMessage("label.aiLevel") + ":",
				labelStyle);
		this.addActor(lbAILevel);
		aiLevelSelectBox = new SelectBox<String>(selectBoxStyle);
		AILevelEnum[] aiLevelValues = AILevelEnum.values();
		String[] aiLevelString = new String[aiLevelValues.length];
		for (int i = 0; i < aiLevelValues.length; i++) {
			// Items are numbered from one: ordinal 0 passes 1 to the message and ordinal 2 passes
			// 3.
			aiLevelString[i] = "  " + I18nManager.getInstance().getMessage("label.level", i + 1);
		}
		aiLevelSelectBox.setItems(aiLevelString);
		aiLevelSelectBox.setSize(background.getWidth() * 0.32F, background.getHeight() * 0.055F);
		this.addActor(aiLevelSelectBox);

		// As with the time list, this is set before the listener exists, so the starting value is
		// not saved again.
		aiLevelSelectBox.setSelectedIndex(GameManager.getInstance().aiLevel.ordinal());
		aiLevelSelectBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				@SuppressWarnings("unchecked")
				SelectBox<String> aiLevelSelectBox = (SelectBox<String>) actor;
				int selectedItemIndex = aiLevelSelectBox.getSelectedIndex();
				// The index saved below is the value SubMenuStage reads back when a one-player
				// game starts.
				AILevelEnum selectedAILevel = AILevelEnum.values()[selectedItemIndex];
				Gdx.app.log(LOG_TAG, selectedAILevel + " selected.");
				GameManager.getInstance().aiLevel = selectedAILevel;
				AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
				PreferencesManager.getInstance().putInteger(PreferencesManager.PREF_KEY_AI_LEVEL, selectedItemIndex);
			}
		});

		lbSound = new Label(
				I18nManager.getInstance().getMessage("label.sound") + ":",
				labelStyle);
		this.addActor(lbSound);
		// Checked state follows AudioManager's sound flag, so the checked drawable shows while
		// sound is on.
		btnSound = initializeToggleButton(AssetEnum.AUDIO_ICON);
		btnSound.setChecked(AudioManager.getInstance().isSoundEnabled());
		btnSound.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Press only shrinks this button; unlike the other buttons, the click sound plays
				// after the toggle.
				btnSound.addAction(Actions.scaleTo(0.9f, 0.9f, 0.05f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				btnSound.addAction(
						Actions.sequence(
								Actions.scaleTo(1.0f, 1.0f, 0.05f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										// Runs once the 0.05 s scale-back ends. It flips the flag,
										// then re-reads it for the checked state so the icon shows
										// what AudioManager holds, and saves the new value. The
										// click is played after the change.
										boolean newSoundEnabled = !AudioManager.getInstance().isSoundEnabled();
										AudioManager.getInstance().setSoundEnabled(newSoundEnabled);
										btnSound.setChecked(AudioManager.getInstance().isSoundEnabled());
										PreferencesManager.getInstance().putBoolean(PreferencesManager.PREF_KEY_SOUND,
												newSoundEnabled);
										AudioManager.getInstance().play(
												ResourceManager.getInstance().sounds.buttonClick);
									}
								})));
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Placed in locateActors; it returns to the sub menu once its release animation ends.
		btnClose = initializeNormalButton(AssetEnum.BUTTON_CLOSE, new Runnable() {
			@Override
			public void run() {
				MenuManager.getInstance().enterSubMenu();
			}
		});
	}

	/**
	 * Builds a plain button that shrinks to 90 percent and clicks on press. On release it scales
	 * back over 0.05 s and only then runs action, so the callback follows the animation. The
	 * button is added to the stage here, and callers keep the returned actor only for layout.
	 */
	private ImageButton initializeNormalButton(AssetEnum image, final Runnable action) {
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

	/**
	 * Region 1 of the tiled texture is the unchecked look and region 0 the checked look, and
	 * ImageButton swaps them by its checked state. The null down image means pressing shows no
	 * separate drawable. No listener is attached here; the caller adds its own.
	 */
	private ImageButton initializeToggleButton(AssetEnum image) {
		TiledTexture buttonTiledTexture = ResourceManager.getInstance().getTiledTexture(image);
		Drawable btnUp = new TextureRegionDrawable(buttonTiledTexture.getTextureRegion(1));
		Drawable btnChecked = new TextureRegionDrawable(buttonTiledTexture.getTextureRegion(0));

		final ImageButton buttonActor = new ImageButton(btnUp, null, btnChecked);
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
		lbTitle.setPosition(worldWidth * 0.5f - lbTitle.getWidth() * 0.5f,
				worldHeight * 0.8f - lbTitle.getHeight() * 0.5f);

		// Example for a world height of 800: the time box sits at y 440, and each later row is 96
		// lower. That gap is measured from the previous row's label, not its control. Controls end
		// at 85 percent of the width and labels start at 15 percent.
		float verticalSpace = worldHeight * 0.12f;
		float leftX = worldWidth * 0.15f;
		float rightX  = worldWidth * 0.85f;
		
		timeSelectBox.setPosition(
				rightX - timeSelectBox.getWidth(),
				worldHeight * 0.55f);
		// Centers the label on its box: box y plus half the box height minus half the label
		// height, e.g. 440 + 22 - 10 = 452 for a 44-high box and a 20-high label.
		lbTime.setPosition(leftX,
				timeSelectBox.getY() + timeSelectBox.getHeight() * 0.5f
						- lbTime.getHeight() * 0.5f);

		aiLevelSelectBox.setPosition(
				rightX - aiLevelSelectBox.getWidth(),
				lbTime.getY() - verticalSpace);
		lbAILevel.setPosition(leftX,
				aiLevelSelectBox.getY() + aiLevelSelectBox.getHeight() * 0.5f
						- lbAILevel.getHeight() * 0.5f);

		btnSound.setPosition(
				rightX - btnSound.getWidth(),
				lbAILevel.getY() - verticalSpace);
		lbSound.setPosition(leftX,
				btnSound.getY() + btnSound.getHeight() * 0.5f
						- lbSound.getHeight() * 0.5f);

		btnClose.setPosition(worldWidth * 0.05f, worldWidth * 0.05f);
	}

	/***************************************************************************
	 * INPUT HANDLER
	 ***************************************************************************/
	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;
		switch (keycode) {
		// Back and escape reset the menu state through MenuManager rather than entering the sub
		// menu as the close button does.
		case Keys.BACK:
		case Keys.ESCAPE:
			MenuManager.getInstance().resetState();
			handled = true;
			break;
		}
		return handled;
	}

}
