/*
 * Wraps a button in a container that plays a click sound and pulses its scale, and only then calls
 * the caller's click listener. init sizes the container to the wrapped button and centers its
 * origin so the pulse grows about the middle. addClickListener attaches the handler to the inner
 * button, and the processing flag turns away clicks until the pulse has finished.
 */
package com.meldarex.game.objects.ui.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.ResourceManager;

/**
 * Button wrapped in a container that briefly scales up on click
 * before forwarding the click to the given listener.
 */
public class ScaleButton extends Container<Button> {
    /**
     * Set when a click is accepted and cleared only after the caller's listener returns, so clicks
     * during the 0.2 s animation are dropped.
     */
    private boolean processing;         // Triggered this button?
    /**
     * When false, the click is still animated and forwarded but no sound is played, leaving any
     * sound up to the caller's listener.
     */
    private boolean playDefaultSound = true;

    public ScaleButton(Button.ButtonStyle buttonStyle) {
        Button button = new Button(buttonStyle);
        setActor(button);
        init();
    }

    public ScaleButton(Button button) {
        super(button);
        init();
    }

    public ScaleButton(String text, TextButton.TextButtonStyle textButtonStyle) {
        TextButton textButton = new TextButton(text, textButtonStyle);
        setActor(textButton);
        init();
    }

    /**
     * Initialize all elements in a button
     */
    private void init() {
        processing = false;
        // Transform must be on, or the container would ignore the scale actions when drawing.
        setTransform(true);
        setOrigin(Align.center);
        align(Align.center);
        size(getActor().getWidth(), getActor().getHeight());
    }

    /**
     * Register a listener that is called after the click animation has finished.
     * @param clickListener listener invoked after the scale animation
     */
    public void addClickListener(final ClickListener clickListener) {
        getActor().addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if (!processing) {
                    processing = true;
                    if (playDefaultSound) {
                        AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
                    }
                    // Two 0.1 s steps scale by +0.05 and then by -0.05, so a container at scale 1
                    // goes to 1.05 and back to 1 before the listener runs.
                    addAction(Actions.sequence(
                        Actions.scaleBy(0.05f, 0.05f, 0.1f, Interpolation.pow2),
                        Actions.scaleBy(-0.05f, -0.05f, 0.1f, Interpolation.pow2),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                clickListener.clicked(event, x, y);
                                processing = false;
                            }
                        })
                    ));
                }
            }
        });
    }

    public void setPlayDefaultSound(boolean playDefaultSound) {
        this.playDefaultSound = playDefaultSound;
    }
}
