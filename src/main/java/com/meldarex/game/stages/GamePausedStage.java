/*
 * Shows a modal panel over the game that asks the player to resume, confirm a reset or quit, pick
 * a promotion piece or act on a game result, and reports the choice to an
 * IGamePauseActionListener. The IGamePlayListener trigger methods set a mode, relabel the panel
 * and mark the state SHOW_DIALOG; the next act() call fades in a dark overlay and slides the
 * message box up to the centre. A button press stores a deferred buttonAction and marks the state
 * HIDE, and the next act() slides the box back below the screen and only then runs that action.
 * The shared touched flag blocks further presses between a choice and the end of the slide-out.
 * locateActors lays out the overlay, the box and its children from the viewport size and the
 * current state.
 */
package com.meldarex.game.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.interfaces.IGamePauseActionListener;
import com.meldarex.game.interfaces.IGamePlayListener;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.objects.ui.common.RectShapeActor;

public class GamePausedStage extends AbstractUIStage implements IGamePlayListener {

    private static final String LOG_TAG = GamePausedStage.class.getName();

    //constant, options
    private enum PauseState {
        /**
         * SHOW_DIALOG and HIDE are requests that the next act() call turns into a slide-in or
         * slide-out and then replaces with SHOWN or HIDDEN, so each transition's actions are
         * queued only once.
         */
        SHOW_DIALOG,
        SHOWN,
        HIDE,
        HIDDEN
    }

    /**
     * Picks the panel's title and which controls updateButton makes visible; the deferred Yes and
     * No actions read it when they finally run, not when they are pressed.
     */
    private enum PauseMode {
        REQUEST_PROMOTE_PIECE,
        RESET_GAME,
        QUIT_GAME,
        RESUME_GAME,
        GAME_OVER
    }

    //variables
    private IGamePauseActionListener gamePauseListener;
    /**
     * Owned by this stage and disposed in dispose(); it draws the overlay rectangle in the world
     * units of the viewport camera.
     */
    private ShapeRenderer shapeRenderer;
    /**
     * Full-screen dark rectangle faded between alpha 0 and 0.6 behind the message box.
     */
    private RectShapeActor blackOpacity;
    /**
     * Written by the trigger methods, the button handlers and keyDown, and consumed by act().
     */
    private PauseState state;
    /**
     * Null until the first trigger call.
     */
    private PauseMode mode;
    /**
     * Holds the background and every label and button, so moving it moves the whole panel; its
     * children are placed in its local coordinates.
     */
    private Group messageBox;
    private Label lbTitle;
    private ImageButton btnYes;
    private ImageButton btnNo;
    private ImageButton btnResume;
    private Label lbResult;
    private Label lbWhiteScore;
    private Label lbBlackScore;
    private ImageButton btnHome;
    private ImageButton btnReset;
    private ImageButton btnShow;
    private ImageButton btnQueen;
    private ImageButton btnRook;
    private ImageButton btnBishop;
    private ImageButton btnKnight;
    private Image whiteKingMarker;
    private Image blackKingMarker;
    /**
     * Deferred listener call, set by a button or the back key and run after the slide-out ends.
     */
    private Runnable buttonAction;
    /**
     * Set by the first touch-up on a function button or click on a promotion button and cleared
     * only when the slide-out ends, so later presses on either do nothing while a choice is pending.
     */
    private boolean touched;

    public GamePausedStage(Viewport viewport) {
        super(viewport);

        init();
    }

    private void init() {
        // Starting HIDDEN makes locateActors place the box below the screen until a trigger asks
        // for it.
        state = PauseState.HIDDEN;
        mode = null;
        touched = false;

        buildStage();
    }

    private void buildStage() {
        //block the screen with opacity where the shape renderer draw a rect on
        shapeRenderer = new ShapeRenderer();
        // Set here and again in locateActors, so the overlay follows the camera after each
        // relayout.
        shapeRenderer.setProjectionMatrix(getViewport().getCamera().combined);
        blackOpacity = new RectShapeActor(shapeRenderer, ShapeRenderer.ShapeType.Filled);
        addActor(blackOpacity);
        // An instant alpha action, so the overlay starts invisible until act() fades it in.
        blackOpacity.addAction(Actions.alpha(0.0f));

        messageBox = new Group();
        Image bg = new Image(ResourceManager.getInstance().getTexture(AssetEnum.MSG_BOX));
        messageBox.addActor(bg);
        // The box takes the background's size, and every proportional position in locateActors is
        // measured against it.
        messageBox.setSize(bg.getWidth(), bg.getHeight());
        messageBox.setOrigin(Align.center);
        Label.LabelStyle style = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontLarge, Color.WHITE);
        // Placeholder text; updatePanel replaces it with the mode's title before the panel is
        // shown.
        lbTitle = new Label(I18nManager.getInstance().getMessage("label.chooseGameMode"), style);
        lbTitle.setAlignment(Align.center);
        messageBox.addActor(lbTitle);

        // Yes only prepares the deferred action; the branch on mode is taken when the slide-out
        // ends, resetting in RESET_GAME and quitting in QUIT_GAME.
        btnYes = initializeFunctionButton(AssetEnum.BUTTON_YES, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnYes clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        if (mode == PauseMode.RESET_GAME) {
                            gamePauseListener.onResetGameInPaused();
                        } else if (mode == PauseMode.QUIT_GAME) {
                            gamePauseListener.onQuitGameInPaused();
                        } else if (mode == PauseMode.GAME_OVER) {
                            gamePauseListener.onResetGameInPaused();
                        }
                    }
                };
                // Picked up by the next act(), which starts the slide-out and runs buttonAction at
                // its end.
                state = PauseState.HIDE;
            }
        });
        // Group.addActor takes the button off the stage root, where initializeFunctionButton added
        // it, so it moves with the box.
        messageBox.addActor(btnYes);

        // In each mode No handles, the deferred action asks the listener to resume the game.
        btnNo = initializeFunctionButton(AssetEnum.BUTTON_NO, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnNo clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        if (mode == PauseMode.RESET_GAME) {
                            gamePauseListener.onResumeGameInPaused();
                        } else if (mode == PauseMode.QUIT_GAME) {
                            gamePauseListener.onResumeGameInPaused();
                        } else if (mode == PauseMode.GAME_OVER) {
                            gamePauseListener.onResumeGameInPaused();
                        }
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnNo);

        btnResume = initializeFunctionButton(AssetEnum.BUTTON_PLAY, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnResume clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onResumeGameInPaused();
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnResume);

        style = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontSmall, Color.WHITE);
        // Placeholder; the win and draw triggers set the real result text.
        lbResult = new Label("(wins)", style);
        lbResult.setAlignment(Align.center);
        messageBox.addActor(lbResult);
        style = new Label.LabelStyle(ResourceManager.getInstance().fonts.fontMedium, Color.WHITE);
        // The score labels show GameManager's totals, which updatePanel writes in GAME_OVER mode.
        lbWhiteScore = new Label("0", style);
        lbWhiteScore.setAlignment(Align.center);
        lbBlackScore = new Label("0", style);
        lbBlackScore.setAlignment(Align.center);
        messageBox.addActor(lbWhiteScore);
        messageBox.addActor(lbBlackScore);
        whiteKingMarker = new Image(ResourceManager.getInstance().getTexture(AssetEnum.WHITE_KING_MARKER));
        messageBox.addActor(whiteKingMarker);
        blackKingMarker = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BLACK_KING_MARKER));
        messageBox.addActor(blackKingMarker);

        // Reset, Home and Show are the game-over controls; each queues one listener call and hides
        // the panel.
        btnReset = initializeFunctionButton(AssetEnum.BUTTON_RESTART, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnReset clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onResetGameInPaused();
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnReset);

        btnHome = initializeFunctionButton(AssetEnum.BUTTON_HOME, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnHome clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onQuitGameInPaused();
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnHome);

        // Asks the listener to show the finished game instead of resetting or quitting.
        btnShow = initializeFunctionButton(AssetEnum.BUTTON_SHOW, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnShow clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onShowGameInTheEnd();
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnShow);

        // Promotion choices reach the listener as indices: 0 queen, 1 rook, 2 bishop, 3 knight.
        // Each button uses a white piece image.
        btnQueen = initializePromoteButton(AssetEnum.WHITE_QUEEN, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnQueen clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onPromotePieceSelected(0);
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnQueen);

        btnRook = initializePromoteButton(AssetEnum.WHITE_ROOK, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnRook clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onPromotePieceSelected(1);
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnRook);

        btnBishop = initializePromoteButton(AssetEnum.WHITE_BISHOP, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnBishop clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onPromotePieceSelected(2);
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnBishop);

        btnKnight = initializePromoteButton(AssetEnum.WHITE_KNIGHT, new Runnable() {
            @Override
            public void run() {
                Gdx.app.log(LOG_TAG, "btnKnight clicked.");
                buttonAction = new Runnable() {
                    @Override
                    public void run() {
                        gamePauseListener.onPromotePieceSelected(3);
                    }
                };
                state = PauseState.HIDE;
            }
        });
        messageBox.addActor(btnKnight);

        // Added after the overlay, so the box draws on top of it.
        addActor(messageBox);
    }

    /**
     * Builds a button that shrinks to 90% and plays a click on press, and on release grows back
     * over 0.05 s before running action. touched is set on release, so another button pressed
     * before the slide-out ends gives no feedback and runs nothing.
     */
    private ImageButton initializeFunctionButton(AssetEnum image, final Runnable action) {
        final ImageButton buttonActor = new ImageButton(
                new TextureRegionDrawable(new TextureRegion(ResourceManager.getInstance().getTexture(image))));
        buttonActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!touched) {
                    buttonActor.addAction(Actions.scaleTo(0.9f, 0.9f, 0.05f));
                    AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
                }
                // Returning true makes this listener receive the matching touchUp, which scene2d
                // delivers even if the pointer was dragged off the button.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!touched) {
                    // The action runs only after the grow-back finishes, and the action itself
                    // sets state to HIDE.
                    buttonActor.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.05f), Actions.run(action)));
                    touched = true;
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The scale actions only show when the button applies its transform; the centred origin
        // makes it shrink toward its middle.
        buttonActor.setTransform(true);
        buttonActor.setOrigin(Align.center);
        addActor(buttonActor);
        return buttonActor;
    }

    /**
     * Promotion buttons use frame 0 of the tiled texture as the up image and frame 1 as the
     * pressed image, with no scale animation.
     */
    private ImageButton initializePromoteButton(AssetEnum image, final Runnable action) {
        TextureRegionDrawable imageUp = new TextureRegionDrawable(
                new TextureRegion(ResourceManager.getInstance().getTiledTexture(image).getTextureRegion(0)));
        TextureRegionDrawable imageDown = new TextureRegionDrawable(
                new TextureRegion(ResourceManager.getInstance().getTiledTexture(image).getTextureRegion(1)));
        final ImageButton buttonActor = new ImageButton(imageUp, imageDown);
        // The click runs the action at once and sets touched, so a second pick before the
        // slide-out ends does nothing.
        buttonActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!touched) {
                    touched = true;
                    AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
                    action.run();
                }
            }
        });
        addActor(buttonActor);
        return buttonActor;
    }

    /**
     * Places every child relative to the message box size, then puts the box either centred or
     * below the screen according to state.
     */
    @Override
    public void locateActors() {
        //viewport
        float width = getViewport().getWorldWidth();
        float height = getViewport().getWorldHeight();
        shapeRenderer.setProjectionMatrix(getViewport().getCamera().combined);

        //position
        blackOpacity.setBounds(0, 0, width, height);

        // The title is centred horizontally with its top at 95% of the box height, and the result
        // label sits directly under it.
        lbTitle.setPosition(
                messageBox.getWidth() * 0.5f - lbTitle.getWidth() * 0.5f,
                messageBox.getHeight() * 0.95f - lbTitle.getHeight());
        lbResult.setPosition(messageBox.getWidth() * 0.5f - lbResult.getWidth() * 0.5f, lbTitle.getY() - lbResult.getHeight());
        // The two king markers stack under the result label with a gap of 2.5% of the box height,
        // and each score sits at 60% of the width, centred vertically on its marker.
        float markerVerSpace = messageBox.getHeight() * 0.025f;
        whiteKingMarker.setPosition(messageBox.getWidth() * 0.4f, lbResult.getY() - markerVerSpace - whiteKingMarker.getHeight());
        blackKingMarker.setPosition(messageBox.getWidth() * 0.4f, whiteKingMarker.getY() - markerVerSpace - blackKingMarker.getHeight());
        lbWhiteScore.setPosition(
                messageBox.getWidth() * 0.6f,
                whiteKingMarker.getY() + whiteKingMarker.getHeight() * 0.5f - lbWhiteScore.getHeight() * 0.5f);
        lbBlackScore.setPosition(
                messageBox.getWidth() * 0.6f,
                blackKingMarker.getY() + blackKingMarker.getHeight() * 0.5f - lbBlackScore.getHeight() * 0.5f);
        // Home is centred at 15% of the height, with Reset to its left and Show to its right, 3%
        // of the width apart.
        float resultBtnSpace = messageBox.getWidth() * 0.03f;
        btnHome.setPosition(messageBox.getWidth() * 0.5f - btnHome.getWidth() * 0.5f, messageBox.getHeight() * 0.15f);
        btnReset.setPosition(btnHome.getX() - resultBtnSpace - btnReset.getWidth(), btnHome.getY());
        btnShow.setPosition(btnHome.getX() + btnHome.getWidth() + resultBtnSpace, btnHome.getY());
        // No and Yes are centred at 30% and 70% of the width, Resume at 50%, all centred on 40% of
        // the height.
        btnNo.setPosition(messageBox.getWidth() * 0.3f - btnNo.getWidth() * 0.5f, messageBox.getHeight() * 0.4f - btnNo.getHeight() * 0.5f);
        btnYes.setPosition(messageBox.getWidth() * 0.7f - btnYes.getWidth() * 0.5f, messageBox.getHeight() * 0.4f - btnYes.getHeight() * 0.5f);
        btnResume.setPosition(messageBox.getWidth() * 0.5f - btnResume.getWidth() * 0.5f, messageBox.getHeight() * 0.4f - btnResume.getHeight() * 0.5f);
        // The four pieces sit in one row at 35% height, 10% of the width apart and symmetric about
        // the centre. For a 500-wide box and 80-wide buttons the gap is 50, so Rook x = 250 - 80 -
        // 25 = 145, Bishop x = 275, Queen x = 145 - 80 - 50 = 15 and Knight x = 275 + 80 + 50 =
        // 405.
        float horizontalSpace = messageBox.getWidth() * 0.1f, posY = messageBox.getHeight() * 0.35f;
        btnRook.setPosition(messageBox.getWidth() * 0.5f - btnRook.getWidth() - horizontalSpace * 0.5f, posY);
        btnBishop.setPosition(messageBox.getWidth() * 0.5f + horizontalSpace * 0.5f, posY);
        btnQueen.setPosition(btnRook.getX() - btnQueen.getWidth() - horizontalSpace, posY);
        btnKnight.setPosition(btnBishop.getX() + btnBishop.getWidth() + horizontalSpace, posY);

        // During HIDE or HIDDEN the box stays below the screen: y = -1.1 × box height puts its top
        // a tenth of its height under the bottom edge, so a 400-high box sits at y = -440 with its
        // top at -40.
        if (state == PauseState.HIDDEN || state == PauseState.HIDE) {
            messageBox.setPosition(width * 0.5f - messageBox.getWidth() * 0.5f, -messageBox.getHeight() * 1.1f);
        } else {
            messageBox.setPosition(width * 0.5f - messageBox.getWidth() * 0.5f, height * 0.5f - messageBox.getHeight() * 0.5f);
        }
    }

    /**
     * Turns a pending SHOW_DIALOG or HIDE into animations, then advances all actors through
     * super.act().
     */
    @Override
    public void act() {
        if (state == PauseState.SHOW_DIALOG) {
            float height = getViewport().getWorldHeight();

            // The overlay fades to 60% over 0.5 s while the box rises to the vertical centre over
            // 0.5 s with pow2Out; x stays where locateActors put it.
            blackOpacity.addAction(Actions.alpha(0.6f, 0.5f));
            messageBox.addAction(Actions.sequence(
                    Actions.moveTo(
                            messageBox.getX(),
                            height * 0.5f - messageBox.getHeight() * 0.5f, 0.5f, Interpolation.pow2Out))
            );

            // Marked SHOWN at once, so the slide-in is queued only one time.
            state = PauseState.SHOWN;
        } else if (state == PauseState.HIDE) {
            // The fade takes 0.5 s and the slide 0.75 s; clearing touched and running the deferred
            // action both wait for the 0.75 s move.
            blackOpacity.addAction(Actions.alpha(0.0f, 0.5f));
            messageBox.addAction(Actions.sequence(
                    Actions.moveTo(
                            messageBox.getX(),
                            -messageBox.getHeight() * 1.1f,
                            0.75f, Interpolation.swing),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before buttonAction runs, so a panel reopened by that action
                            // accepts presses again.
                            touched = false;
                        }
                    }),
                    Actions.run(buttonAction))
            );

            // Set as soon as the hide is queued, not when the slide-out ends.
            state = PauseState.HIDDEN;
        }

        super.act();
    }

    /**
     * Sets the title for the current mode and, in GAME_OVER, copies GameManager's white and black
     * scores into the labels; callers set mode before calling it.
     */
    private void updatePanel() {
        if (mode == PauseMode.RESET_GAME) {
            lbTitle.setText(I18nManager.getInstance().getMessage("label.resetGame"));
        } else if (mode == PauseMode.QUIT_GAME) {
            lbTitle.setText(I18nManager.getInstance().getMessage("label.quitGame"));
        } else if (mode == PauseMode.RESUME_GAME) {
            lbTitle.setText(I18nManager.getInstance().getMessage("label.resumeGame"));
        } else if (mode == PauseMode.GAME_OVER) {
            lbTitle.setText(I18nManager.getInstance().getMessage("label.gameOver"));
            lbWhiteScore.setText("" + GameManager.getInstance().whiteScore);
            lbBlackScore.setText("" + GameManager.getInstance().blackScore);
        } else if (mode == PauseMode.REQUEST_PROMOTE_PIECE) {
            lbTitle.setText(I18nManager.getInstance().getMessage("label.choosePromotion"));
        }
        updateButton();
    }

    /**
     * RESUME_GAME shows only Resume; RESET_GAME and QUIT_GAME show Yes and No;
     * REQUEST_PROMOTE_PIECE shows the four pieces; GAME_OVER shows Reset, Home, Show, the king
     * markers, the result and the scores.
     */
    private void updateButton() {
        btnResume.setVisible(mode == PauseMode.RESUME_GAME);
        btnYes.setVisible(mode != PauseMode.RESUME_GAME && mode != PauseMode.REQUEST_PROMOTE_PIECE && mode != PauseMode.GAME_OVER);
        btnNo.setVisible(mode != PauseMode.RESUME_GAME && mode != PauseMode.REQUEST_PROMOTE_PIECE && mode != PauseMode.GAME_OVER);
        btnQueen.setVisible(mode == PauseMode.REQUEST_PROMOTE_PIECE);
        btnRook.setVisible(mode == PauseMode.REQUEST_PROMOTE_PIECE);
        btnBishop.setVisible(mode == PauseMode.REQUEST_PROMOTE_PIECE);
        btnKnight.setVisible(mode == PauseMode.REQUEST_PROMOTE_PIECE);
        btnReset.setVisible(mode == PauseMode.GAME_OVER);
        btnHome.setVisible(mode == PauseMode.GAME_OVER);
        btnShow.setVisible(mode == PauseMode.GAME_OVER);
        whiteKingMarker.setVisible(mode == PauseMode.GAME_OVER);
        blackKingMarker.setVisible(mode == PauseMode.GAME_OVER);
        lbResult.setVisible(mode == PauseMode.GAME_OVER);
        lbWhiteScore.setVisible(mode == PauseMode.GAME_OVER);
        lbBlackScore.setVisible(mode == PauseMode.GAME_OVER);
    }

    /**
     * Back or Escape takes the same deferred path as Resume: it queues the resume call, requests
     * HIDE and consumes the key. Any other key returns false, leaving it unhandled here.
     */
    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
            buttonAction = new Runnable() {
                @Override
                public void run() {
                    gamePauseListener.onResumeGameInPaused();
                }
            };
            state = PauseState.HIDE;
            return true;
        }
        return false;
    }

    //IGamePlayListener
    @Override
    public void triggerRequestPromotePiece() {
        // show promotion panel
        state = PauseState.SHOW_DIALOG;
        // mode must be set before updatePanel, which reads it to pick the title and the visible
        // controls; the panel appears on the next act().
        mode = PauseMode.REQUEST_PROMOTE_PIECE;
        updatePanel();
    }

    @Override
    public void triggerPauseGame() {
        // Ignored while the panel is fully shown, so repeated pause calls do not queue another
        // slide-in; the other triggers have no such check and replace whatever panel is open.
        if (state != PauseState.SHOWN) {
            // show game resume panel
            state = PauseState.SHOW_DIALOG;
            mode = PauseMode.RESUME_GAME;
            updatePanel();
        }
    }

    @Override
    public void triggerResetGameRequest() {
        state = PauseState.SHOW_DIALOG;
        mode = PauseMode.RESET_GAME;
        updatePanel();
    }

    @Override
    public void triggerQuitGameRequest() {
        state = PauseState.SHOW_DIALOG;
        mode = PauseMode.QUIT_GAME;
        updatePanel();
    }

    @Override
    public void triggerWhiteWin() {
        // Incremented before updatePanel reads it, so the label shows the new total: a white score
        // of 2 becomes 3 and the panel reads 3.
        GameManager.getInstance().whiteScore++;
        lbResult.setText(I18nManager.getInstance().getMessage("label.whiteWins"));
        state = PauseState.SHOW_DIALOG;
        mode = PauseMode.GAME_OVER;
        updatePanel();
    }

    @Override
    public void triggerBlackWin() {
        GameManager.getInstance().blackScore++;
        lbResult.setText(I18nManager.getInstance().getMessage("label.blackWins"));
        state = PauseState.SHOW_DIALOG;
        mode = PauseMode.GAME_OVER;
        updatePanel();
    }

    @Override
    public void triggerDraw() {
        // A draw changes neither score, so the labels show the existing totals.
        lbResult.setText(I18nManager.getInstance().getMessage("label.draw"));
        state = PauseState.SHOW_DIALOG;
        mode = PauseMode.GAME_OVER;
        updatePanel();
    }

    public void setGamePauseListener(IGamePauseActionListener gamePauseListener) {
        this.gamePauseListener = gamePauseListener;
    }

    public void setState(PauseState state) {
        this.state = state;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The stage's own ShapeRenderer is freed after the base dispose.
        shapeRenderer.dispose();
    }
}
