package com.meldarex.game.stages;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class AbstractUIStage extends Stage {

    public AbstractUIStage(Viewport viewport) {
        super(viewport);

        // Subclasses start with no actors.
        clear();

        // Flag for enabling debug lines for all anchors and estimated positions.
        setDebugAll(false);
    }

    /**
     * Called after every resize. It places actors for the current viewport size.
     */
    public abstract void locateActors();
}
