package com.meldarex.game.objects.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.interfaces.ITableTimeListener;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.utils.GameUtils;
import com.meldarex.game.utils.objects.TiledTexture;

/**
 * On-screen clock panel for one player. The background, light and label are added to the stage as
 * siblings, not children, so position, scale and stage are forwarded to them by hand.
 */
public class TimeCounter extends Actor {
    private static final String LOG_TAG = TimeCounter.class.getName();

    // Fields
    private ITableTimeListener tableTimeListener;   // listener to time event (End of time)
    private Label lbTime;
    private Image background;
    private Image backgroundLight;
    private boolean isCounting;
    /**
     * A value of -1 means no time limit: hasTime() is false and act() never counts down.
     */
    private int initialSeconds;      // initial seconds in time counter
    private int seconds;             // seconds in time counter
    /**
     * Reset to 0 after each tick, so any leftover fraction is dropped; a 1.2 s frame counts one
     * second and loses 0.2 s.
     */
    private float timeElapsed;      // time elapsed for counting time
    private boolean isWhite;        // flag for distinguishing white player

    // Initialize Default value when it is created.
    public TimeCounter(boolean isWhite, int seconds) {
        this.isWhite = isWhite;
        this.initialSeconds = seconds;
        this.seconds = seconds;
        isCounting = false;

        TiledTexture tiledTexture = ResourceManager.getInstance().getTiledTexture(AssetEnum.TIME_PANEL);
        background = new Image(new TextureRegionDrawable(tiledTexture.getTextureRegion(0)));
        backgroundLight = new Image(new TextureRegionDrawable(tiledTexture.getTextureRegion(1)));
        // Starts fully transparent, so the light shows only after count() fades it in.
        backgroundLight.addAction(Actions.alpha(0f));

        Label.LabelStyle labelStyle = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontMedium, Color.WHITE);
        lbTime = new Label(GameUtils.getTimeString(seconds), labelStyle);
        lbTime.setAlignment(Align.center);

        setSize(background.getWidth(), background.getHeight());
        setScale(0.9f); // Adjust time panel size
    }

    // Describe for the actor logic in the frame
    @Override
    public void act(float delta) {
        super.act(delta);
        if (isCounting && hasTime()) {
            // Count Time
            timeElapsed += delta;
            // At most one second is taken per frame, however large delta is.
            if (timeElapsed >= 1) {
                // Seconds are counted down every second
                seconds--;

                //while counter reach to zero, not update anymore
                if (seconds >= 0) {
                    lbTime.setText(GameUtils.getTimeString(seconds));
                }

                if (seconds == 0) {
                    // End of Counting
                    seconds = 0;
                    // stop() runs before the listener is called, so the listener already sees
                    // isCounting() as false.
                    stop();
                    // Signal end of time to the listener
                    if (tableTimeListener != null) {
                        tableTimeListener.onTimeEnded(isWhite);
                    }
                    timeElapsed = 0;
                }
                else {
                    // Play sound for the final counting timer
                    if (seconds >= 0 && seconds < 60) {
                        AudioManager.getInstance().play(ResourceManager.getInstance().sounds.timeTickFinal);
                    }
                    timeElapsed = 0;
                }
            }
        }
    }

    public void count() {
        isCounting = true;
        // One blink is 0.25 + 0.7 + 0.5 = 1.45 s and repeats until stop() clears it.
        backgroundLight.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.25f, Interpolation.linear), Actions.delay(0.7f), Actions.fadeOut(0.5f, Interpolation.linear))));
    }

    public void stop() {
        isCounting = false;
        // Removes the endless blink first; otherwise it would keep fading the light back in.
        backgroundLight.clearActions();
        backgroundLight.addAction(Actions.fadeOut(0.1f));
    }

    public void reset() {
        isCounting = false;
        seconds = initialSeconds;
        lbTime.setText(GameUtils.getTimeString(seconds));
    }

    // Scale the child actors along with this actor
    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        backgroundLight.setScale(scaleXY);
        background.setScale(scaleXY);
        lbTime.setFontScale(scaleXY);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The parts join the same stage after this actor, so they draw in this order: background,
        // light, label on top. A stage that is cleared on dispose sets a null stage.
        if (stage != null) {
            stage.addActor(background);
            stage.addActor(backgroundLight);
            stage.addActor(lbTime);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        background.setPosition(x, y);
        // The light is offset by 2% of the width. The label is centred horizontally and sits 0.6
        // of its height below the vertical centre.
        backgroundLight.setPosition(x + 0.02f * getWidth(), y);
        lbTime.setPosition(x + 0.5f * getWidth() - 0.5f * lbTime.getWidth(), y + 0.5f * getHeight() - 0.6f * lbTime.getHeight());
    }

    // Define getter and setter
    public boolean isWhite() {
        return isWhite;
    }

    public boolean isCounting() {
        return isCounting;
    }

    public void setTableTimeListener(ITableTimeListener tableTimeListener) {
        this.tableTimeListener = tableTimeListener;
    }

    public boolean hasTime() {
        return initialSeconds != -1;
    }

    /**
     * With a limit, the clock is active only while counting and above zero. Without a limit, it is
     * active whenever counting.
     */
    public boolean isActive() {
        if (hasTime()) {
            return seconds != 0 && isCounting;
        } else {
            return isCounting;
        }
    }
}
