/*
 * Forwards the application lifecycle to the current screen. During a transition it renders the old
 * and new screens into two off-screen frame buffers every frame and lets a ScreenTransition blend
 * them. showScreen with one argument swaps at once, while the three-argument form may first wait
 * for an ad callback. When the elapsed time reaches the transition's duration, the new screen
 * becomes current, the old one is hidden and disposed, and the buffers are freed.
 */
package com.meldarex.game.screens;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.meldarex.game.enums.AdTypeEnum;
import com.meldarex.game.interfaces.IPlatformController;
import com.meldarex.game.screens.transitions.ScreenTransition;

/**
 * Runs one AbstractScreen at a time and changes screens at once or through a ScreenTransition.
 * The constructor only keeps the platform controller, since the backend may not exist yet.
 */
public abstract class DirectedGame implements ApplicationListener {
	public IPlatformController platformController;

	private AbstractScreen currentScreen;
	/**
	 * This is non-null exactly while a transition runs, and render uses it to choose between plain
	 * and blended drawing.
	 */
	private AbstractScreen nextScreen;
	private ScreenTransition screenTransition;
	private float transitionTime;
	private FrameBuffer currentFbo;
	private FrameBuffer nextFbo;
	private SpriteBatch batch;

	public DirectedGame(IPlatformController platformController) {
		this.platformController = platformController;
	}

	/**
	 * This swaps at once, hiding and disposing the current screen.
	 */
	public void showScreen(AbstractScreen screen) {
		replaceScreen(screen);
	}

	/**
	 * An AdMob interstitial is shown first, and the screen changes once it has closed.
	 */
	public void showScreen(final AbstractScreen screen, final ScreenTransition transition, AdTypeEnum adType) {
		// Any other ad type, null included, starts the transition immediately.
		if (adType == AdTypeEnum.ADMOB_INSTERSTITIAL) {
			platformController.showAdmobInterstitial(new Runnable() {
				@Override
				public void run() {
					startTransition(screen, transition);
				}
			});
		} else {
			startTransition(screen, transition);
		}
	}

	/**
	 * Both screens are drawn into frame buffers of the screen's size until the transition ends.
	 * Input is off meanwhile.
	 */
	private void startTransition(AbstractScreen screen, ScreenTransition transition) {
		// The buffers use the back-buffer size in pixels while the batch projection uses the
		// logical size, so the buffer texture is scaled to fill the window.
		int width = Gdx.graphics.getBackBufferWidth();
		int height = Gdx.graphics.getBackBufferHeight();
		if (batch == null) {
			batch = new SpriteBatch();
		}
		batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		currentFbo = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
		nextFbo = new FrameBuffer(Pixmap.Format.RGB888, width, height, false);
		nextScreen = screen;
		// The next screen is shown and sized here, so replaceScreen later skips show and resize
		// for it.
		nextScreen.show();
		nextScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		screenTransition = transition;
		transitionTime = 0;
		Gdx.input.setInputProcessor(null);
	}

	private void replaceScreen(AbstractScreen screen) {
		if (currentScreen != null) {
			currentScreen.hide();
			currentScreen.dispose();
		}
		currentScreen = screen;
		// This check is why render clears nextScreen only after calling replaceScreen, so a screen
		// that came through a transition is not shown twice.
		if (screen != nextScreen) {
			currentScreen.show();
			currentScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
		// This gives input back to the new screen, since it was turned off for the transition.
		Gdx.input.setInputProcessor(currentScreen.getInputProcessor());
	}

	@Override
	public void render() {
		float deltaTime = Gdx.graphics.getDeltaTime();
		if (nextScreen == null) {
			if (currentScreen != null) {
				currentScreen.render(deltaTime);
			}
			return;
		}

		float duration = screenTransition.getDuration();
		// The clamp stops alpha from exceeding 1. With a duration of 0.5 and frames of 0.2, alpha
		// is 0.4, then 0.8, and the third frame reaches 0.5 and swaps screens without drawing
		// anything.
		transitionTime = Math.min(transitionTime + deltaTime, duration);
		if (transitionTime >= duration) {
			replaceScreen(nextScreen);
			nextScreen = null;
			// The buffers are freed here because startTransition makes new ones for every
			// transition.
			currentFbo.dispose();
			nextFbo.dispose();
		} else {
			// Both screens keep rendering with the real delta time during the blend, so their own
			// animations continue.
			currentFbo.begin();
			if (currentScreen != null) {
				currentScreen.render(deltaTime);
			}
			currentFbo.end();
			nextFbo.begin();
			nextScreen.render(deltaTime);
			nextFbo.end();
			// Screens set their input processor while they render.
			Gdx.input.setInputProcessor(null);
			// Alpha here stays below 1, because the frame that reaches the duration takes the
			// other branch.
			screenTransition.render(batch, currentFbo.getColorBufferTexture(), nextFbo.getColorBufferTexture(),
					transitionTime / duration);
		}
	}

	@Override
	public void resize(int width, int height) {
		if (currentScreen != null) {
			currentScreen.resize(width, height);
		}
	}

	@Override
	public void pause() {
		if (currentScreen != null) {
			currentScreen.pause();
		}
	}

	@Override
	public void resume() {
		if (currentScreen != null) {
			currentScreen.resume();
		}
	}

	@Override
	public void dispose() {
		if (currentScreen != null) {
			currentScreen.hide();
			currentScreen.dispose();
		}
		if (batch != null) {
			batch.dispose();
		}
	}
}
