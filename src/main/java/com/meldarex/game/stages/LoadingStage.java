/*
 * Shows a progress label and bar while ResourceManager's AssetManager loads assets, polling about
 * every 10 ms of frame time. When loading reports done, both fade out over 0.5 s and the
 * subclass's loadDone is called once. The menu background is shown only on the initial load.
 */
package com.meldarex.game.stages;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.objects.ui.common.RevealFromEmptyProgressBar;

public abstract class LoadingStage extends AbstractUIStage {
	/**
	 * Read by init and locateActors, so the constructor sets it before calling init.
	 */
	private boolean isInitialLoad;

	private static final float LOADING_STEP_TIME = 0.01f;
	private float timeElapsed;
	/**
	 * Ensures the fade and loadDone are scheduled once, even though update() keeps returning true
	 * after loading ends.
	 */
	private boolean takeNextAction;

	private Image background;
	private Label lbProgress;
	private RevealFromEmptyProgressBar progressBar;

	public LoadingStage (Viewport viewport, boolean isInitialLoad) {
		super(viewport);

		this.isInitialLoad = isInitialLoad;
		init();
	}

	public void init() {
		if (isInitialLoad) {
			background = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BG_MENU));
			this.addActor(background);
		}

		Label.LabelStyle style = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontSmall, Color.WHITE);
		// Starts at 0 percent until the first poll in act.
		lbProgress = new Label(I18nManager.getInstance().getMessage("label.loadingProgress", 0), style);
		this.addActor(lbProgress);

		progressBar = new RevealFromEmptyProgressBar(ResourceManager.getInstance().getTexture(AssetEnum.PROGRESS_BAR));
		this.addActor(progressBar);

		takeNextAction = false;
	}

	/******** Extends from AbstractUIStage ********/
	@Override
	public void locateActors() {
		float width = getViewport().getWorldWidth();
		float height = getViewport().getWorldHeight();

		if (isInitialLoad) {
			background.setPosition(width*0.5f - background.getWidth()*0.5f, height*0.5f - background.getHeight()*0.5f);
		}
		lbProgress.setPosition(width*0.5f - lbProgress.getWidth()*0.5f, height*0.2f - lbProgress.getHeight()*0.5f);
		progressBar.setPosition(width*0.5f - progressBar.getWidth()*0.5f, height*0.25f - progressBar.getHeight()*0.5f);
	}

	/**
	 * Listener for notifying that asset loading is done.
	 */
	public abstract void loadDone();

	@Override
	public void act (float delta) {
		// Polls only when at least 0.01 s has built up; at 60 fps each frame's 0.0167 s already
		// exceeds this, so every frame polls.
		timeElapsed += delta;
		// Update the loading only at the interval of LOADING_STEP_TIME.
		if (timeElapsed >= LOADING_STEP_TIME) {
			// If all resources are done loading, fade out the progress display
			// and notify after the 500ms fade.
			if (ResourceManager.getInstance().getAssetManager().update() && !takeNextAction) {
				// Notice that,  this act does take next action only once.
				takeNextAction = true;

				// Clear whatever actions on lbProgress.
				lbProgress.clearActions();

				// Both the bar and the label restart from full alpha. Only the label's sequence
				// calls loadDone, 0.5 s later.
				progressBar.addAction(sequence(alpha(1), fadeOut(0.5f)));
                lbProgress.addAction(sequence(alpha(1), fadeOut(0.5f), run(new Runnable() {


				@Override
				public void run() {
					loadDone();
				}
			})));
			} else {
				// Also runs on polls after loading has finished and the flag is set, so the bar
				// and label stay at full progress while they fade.
				float percentage = ResourceManager.getInstance().getAssetManager().getProgress();
				// Progress is truncated to a whole percent: 0.437 is shown as 43.
				lbProgress.setText(I18nManager.getInstance().getMessage("label.loadingProgress", (int) (100*percentage)));
				progressBar.setProgress(percentage);
			}

			// Reset the interval
			timeElapsed = 0f;
		}

		// Runs every frame regardless of the polling interval, so the fades advance smoothly.
		super.act(delta);
	}

	@Override
	public void draw() {
		super.draw();
	}

}
