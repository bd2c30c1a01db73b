/*
 * Builds the title screen: a background image and a pulsing play button, placed from the
 * viewport's world size in locateActors. Pressing the button shrinks it and plays a click.
 * Releasing it restores the scale and asks MenuManager to enter the sub menu. The back and escape
 * keys quit the application.
 */
package com.meldarex.game.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.MenuManager;
import com.meldarex.game.managers.ResourceManager;

public class MainMenuStage extends AbstractUIStage {

	@SuppressWarnings("unused")
	private final static String			LOG_TAG	= MainMenuStage.class
														.getName();

	private Image						background;
	private ImageButton					btnPlay;

	public MainMenuStage(Viewport viewport) {
		super(viewport);
		init();
	}

	private void init() {

		// setup stage
		this.buildStage();
	}

	private void buildStage() {
		// setup background
		background = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BG_MENU));
		this.addActor(background);

		// setup buttons
		Button.ButtonStyle btnStyle = new Button.ButtonStyle();

		btnStyle.up = new TextureRegionDrawable(new TextureRegion(ResourceManager.getInstance()
				.getTexture(AssetEnum.BUTTON_PLAY)));

		// create play button
		btnPlay = new ImageButton(btnStyle.up);
		// Returning true from touchDown makes scene2d send the matching touchUp to this listener,
		// wherever the pointer is released; without it enterSubMenu would never run.
		btnPlay.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// An instant scale with no duration; it runs alongside the looping pulse added
				// below rather than replacing it.
				btnPlay.addAction(Actions.scaleTo(0.9f, 0.9f));
				AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				btnPlay.addAction(Actions.scaleTo(1.0f, 1.0f));
				MenuManager.getInstance().enterSubMenu();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Scale only affects a group's drawing when transform is on, and the centered origin makes
		// the button shrink around its middle instead of its lower-left corner.
		btnPlay.setTransform(true);
		btnPlay.setOrigin(Align.center);
		// Pulses forever: 0.75 s easing down to 90 percent, then 0.75 s back to full size, a 1.5 s
		// cycle.
		btnPlay.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.75f,
				Interpolation.pow2In), Actions.scaleTo(1f, 1f, 0.75f, Interpolation.pow2Out))));
		this.addActor(btnPlay);

	}

	@Override
	public void locateActors() {
		// position actors

		float worldWidth = this.getViewport().getWorldWidth();
		float worldHeight = this.getViewport().getWorldHeight();

		background.setPosition(worldWidth * 0.5f - background.getWidth() * 0.5f,
				worldHeight * 0.5f - background.getHeight() * 0.5f);
		// Centered horizontally, with its bottom edge at 10 percent of the world height, e.g. y 80
		// for a height of 800.
		btnPlay.setPosition(worldWidth * 0.5f - btnPlay.getWidth() * 0.5f, worldHeight * 0.10f);
	}

	/***************************************************************************
	 * INPUT HANDLER
	 ***************************************************************************/
	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;
		// BACK is the Android back key and ESCAPE the desktop one; both quit, and any other key
		// returns false so it stays unhandled.
		switch (keycode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			Gdx.app.exit();
			handled = true;
			break;
		}
		return handled;
	}

}
