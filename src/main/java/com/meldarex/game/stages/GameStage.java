/*
 * Builds the chess game screen and connects it to a ChessController through the GUIInterface
 * callbacks. The screen holds a background, a board, one time counter and king marker per side,
 * home and reset buttons, and three hidden result banners. The constructor only creates the
 * controller; a subclass must then call initStage, which builds the actors, starts a game, places
 * the pieces and starts the clock of the side that moves first. After each move, onMoveMade reads
 * the controller's game state and either swaps the running clock or ends play: it stops both
 * clocks, disables the buttons, fades in a banner and then notifies the play listener. Clock
 * expiry, the pause dialogs and the back key all go through GameManager's pause and resume and the
 * same listener.
 */
package com.meldarex.game.stages;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.hide;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.show;

import chess.Game.GameState;
import chess.Move;
import chess.Position;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.AdTypeEnum;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.enums.GameStatus;
import com.meldarex.game.interfaces.BoardEventListener;
import com.meldarex.game.interfaces.IGamePauseActionListener;
import com.meldarex.game.interfaces.IGamePlayListener;
import com.meldarex.game.interfaces.ITableTimeListener;
import com.meldarex.game.managers.AudioManager;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.managers.I18nManager;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.objects.ui.Board;
import com.meldarex.game.objects.ui.TimeCounter;
import com.meldarex.game.screens.DirectedGame;
import com.meldarex.game.screens.MenuScreen;
import com.meldarex.game.screens.transitions.ScreenTransitionFadeDark;

import guibase.ChessController;
import guibase.GUIInterface;

public class GameStage extends AbstractUIStage implements GUIInterface,
		BoardEventListener, IGamePauseActionListener, ITableTimeListener {
	private static final String LOG_TAG = GameStage.class.getName();

	/**
	 * Passed unchanged to chessController.newGame as its third argument each time startNewGame
	 * runs.
	 */
	static final int ttLogSize = 19;

	/**
	 * Starts as READY in the constructor; in this code it changes only to ENDED, in
	 * onQuitGameInPaused.
	 */
	protected GameStatus gameStatus;
	/**
	 * Must be set through setGamePlayListener before any button, back key, promotion or game end
	 * fires, because those paths call it without a null check.
	 */
	private IGamePlayListener gamePlayListener;
	protected ChessController chessController;

	protected DirectedGame directedGame;
	
	protected ShapeRenderer shapeRenderer;
	
	protected Image background;
	protected Board board;
	protected TimeCounter whiteTimeCounter;
	protected TimeCounter blackTimeCounter;
	protected ImageButton btnHome;
	protected ImageButton btnReset;
	protected Image whiteKingMarker;
	protected Image blackKingMarker;
	protected Image checkmate;
	protected Image timeOver;
	protected Image draw;
	
	protected float timeElapsed;

	/**
	 * Creates no actors; callers must run initStage after construction so that the viewport and
	 * game reference are already in place.
	 */
	public GameStage (Viewport viewport, DirectedGame game) {
		super(viewport);

		this.directedGame = game;
		gameStatus = GameStatus.GAME_STATUS_READY;
		
		chessController = new ChessController(this);
        chessController.setTimeLimit();
	}
	
	/**
	 * The ShapeRenderer is created first because buildBoard hands it to the Board. buildHUD must
	 * come before startNewGame, which resets both counters.
	 */
	protected void initStage() {
		shapeRenderer = new ShapeRenderer();
		// Set here for the first frame and set again in locateActors whenever the layout is
		// recomputed.
		shapeRenderer.setProjectionMatrix(getViewport().getCamera().combined);
		
		buildBackground();
		buildHUD();
		buildBoard();
		// NOTE: DO NOT move startNewGame into constructor here since startNewGame() will use the TimeCounter objects.
		startNewGame();
		// Runs after startNewGame so the board is filled and the first mover's clock starts only
		// once the controller has a fresh game.
		buildPieces();
		// The banners were added in buildHUD, before the board and pieces, so they must be raised
		// again to draw above them.
		toFrontResultTexts();
		
		directedGame.platformController.showBannerAd();
	}

	/**
	 * Raised in this order, so if more than one banner were visible, draw would end up topmost.
	 */
	private void toFrontResultTexts() {
		checkmate.toFront();
		timeOver.toFront();
		draw.toFront();
	}

	private void buildBackground() {
		background = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BG_GAME));
		addActor(background);
	}

	protected void buildBoard() {
		board = new Board(shapeRenderer);
		board.registerEventListener(this);
		addActor(board);
	}

	/**
	 * Only one clock is started, the one for the side GameManager says moves first; the other
	 * clock stays stopped until onMoveMade switches them.
	 */
	protected void buildPieces() {
		board.initPieces();

		if (GameManager.getInstance().isWhiteMoveFirst()) {
			whiteTimeCounter.count();
		} else {
			blackTimeCounter.count();
		}
	}

	protected void buildHUD() {
		// Both sides get the same limit; for example, a table time of 300 seconds gives each
		// counter 300. Each counter reports expiry back to this stage through onTimeEnded.
		int timeLimit = GameManager.getInstance().tableTime.getSeconds();
		
		whiteTimeCounter = new TimeCounter(true, timeLimit);
		whiteTimeCounter.setTableTimeListener(this);
		blackTimeCounter = new TimeCounter(false, timeLimit);
		blackTimeCounter.setTableTimeListener(this);
		addActor(whiteTimeCounter);
		addActor(blackTimeCounter);
		
		// Initialize king markers.
		whiteKingMarker = new Image(ResourceManager.getInstance().getTexture(AssetEnum.WHITE_KING_MARKER));
		addActor(whiteKingMarker);
		
		blackKingMarker = new Image(ResourceManager.getInstance().getTexture(AssetEnum.BLACK_KING_MARKER));
		addActor(blackKingMarker);

		// Pauses GameManager's clock before asking the listener to confirm quitting, which is the
		// same as the Back/Escape handling in keyDown.
		btnHome = initializeHUDButton(AssetEnum.BUTTON_HOME, new Runnable() {

			@Override
			public void run() {
				Gdx.app.log(LOG_TAG, "btnHome clicked.");
				GameManager.getInstance().pauseGame();
				GameStage.this.gamePlayListener.triggerQuitGameRequest();
			}
		});
		addActor(btnHome);

		btnReset = initializeHUDButton(AssetEnum.BUTTON_RESTART, new Runnable() {

			@Override
			public void run() {
				// Pause the game time after user taps on the button.
				// The game time will be resumed once user is decided to reset game or not.
				Gdx.app.log(LOG_TAG, "btnRestart clicked.");
				GameManager.getInstance().pauseGame();
				
				GameStage.this.gamePlayListener.triggerResetGameRequest();
			}
		});
		addActor(btnReset);

		// The Vietnamese banner texture is used when I18nManager reports Vietnamese, and the
		// English one otherwise; the same rule applies to the other two banners.
		checkmate = new Image(ResourceManager.getInstance().getTexture(I18nManager.getInstance().isUsingVietnamese()? AssetEnum.CHECKMATE_VI: AssetEnum.CHECKMATE_EN));
		addActor(checkmate);
		// Invisible at beginning.
		checkmate.addAction(sequence(alpha(0), hide()));

		timeOver = new Image(ResourceManager.getInstance().getTexture(I18nManager.getInstance().isUsingVietnamese()? AssetEnum.TIME_OVER_VI: AssetEnum.TIME_OVER_EN));
		addActor(timeOver);
		// Invisible at beginning.
		timeOver.addAction(sequence(alpha(0), hide()));
		
		draw = new Image(ResourceManager.getInstance().getTexture(I18nManager.getInstance().isUsingVietnamese()? AssetEnum.DRAW_VI: AssetEnum.DRAW_EN));
		addActor(draw);
		// Invisible at beginning.
		draw.addAction(sequence(alpha(0), hide()));
	}

	/**
	 * Wraps the texture in an ImageButton that shrinks to 90% on press, then scales back over 0.05
	 * s on release before running action. It also adds the button to the stage itself.
	 */
	private ImageButton initializeHUDButton (AssetEnum image, final Runnable action) {
		final ImageButton buttonActor = new ImageButton(new TextureRegionDrawable(new TextureRegion(ResourceManager.getInstance().getTexture(image))));
		buttonActor.addListener (new InputListener() {

			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Returning false here means scene2d sends no touchUp to this listener, so the
				// action cannot run for a disabled or blocked press.
				boolean consumed = false;
				
				if (buttonActor.isDisabled()) {
					return consumed;
				}
				
				// HUD buttons will not be pressed if any piece move action or computer thinking.
				if (board.isMovingPiece() || chessController.computerThinking()) {
					// While a piece is animating or the engine is thinking, a toast is shown and
					// the touch is left unconsumed, so the button's action does not fire.
					GameStage.this.directedGame.platformController.showToast(I18nManager.getInstance().getMessage("message.waitMoveFinish"));
				} else {
					Gdx.app.log(LOG_TAG, String.format("(x, y) = (%s, %s)", x, y));
					final Vector2 stageCrd = buttonActor.localToStageCoordinates(new Vector2(x, y));
					Gdx.app.log(LOG_TAG, String.format("Stage (x, y) = (%s, %s)", stageCrd.x, stageCrd.y));

					buttonActor.addAction (scaleTo (0.9f, 0.9f, 0.05f));
					// Play button click sound effect when finger touched down.
					AudioManager.getInstance().play(ResourceManager.getInstance().sounds.buttonClick);
					consumed = true;
				}

				return consumed;
			}

			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(LOG_TAG, String.format("(x, y) = (%s, %s)", x, y));

				// The action runs only after the 0.05 s scale-back finishes. It runs on any
				// release that follows an accepted press, wherever the finger lifts.
				buttonActor.addAction (sequence (scaleTo (1.0f, 1.0f, 0.05f), run (action)));
				super.touchUp(event, x, y, pointer, button);
			}

		});

		// Scaling a Table-based button needs transform enabled; with the centered origin, the 0.9
		// scale shrinks it toward its middle.
		buttonActor.setTransform(true);
		buttonActor.setOrigin(Align.center);

		addActor(buttonActor);

		return buttonActor;
	}

	/******** Extends from AbstractUIStage ********/
	@Override
	public void locateActors() {
		// Refreshes the renderer's projection, then centers the background, board and banners in
		// the world. The clocks and markers are anchored relative to the board.
		shapeRenderer.setProjectionMatrix(getViewport().getCamera().combined);
		
		float width = getViewport().getWorldWidth();
		float height = getViewport().getWorldHeight();

		background.setPosition(width * 0.5f - background.getWidth()*0.5f, height*0.5f - background.getHeight()*0.5f);
		
		board.setPosition(width*0.5f - board.getWidth()*0.5f, height*0.5f - board.getHeight()*0.5f);

		// Black's counter sits inside the board's top left: 2.5% of the board width in, and 94.5%
		// of the board height up.
		blackTimeCounter.setPosition(board.getX() + board.getWidth()*0.025f, board.getY() + board.getHeight()*0.945f);
		// Locate king marker for black counter.
		blackKingMarker.setPosition(blackTimeCounter.getX() + blackTimeCounter.getWidth()*0.85f - blackKingMarker.getWidth(), blackTimeCounter.getY() + blackTimeCounter.getHeight()*0.45f - blackKingMarker.getHeight()*0.5f);

		// White's counter is right-aligned with the board and sits below it by 8% of the board
		// height.
		whiteTimeCounter.setPosition(board.getX() + board.getWidth() - whiteTimeCounter.getWidth(), board.getY() - board.getHeight()*0.08f);
		// Locate king marker for white counter.
		whiteKingMarker.setPosition(whiteTimeCounter.getX() + whiteTimeCounter.getWidth()*0.85f - whiteKingMarker.getWidth(), whiteTimeCounter.getY() + whiteTimeCounter.getHeight()*0.45f - whiteKingMarker.getHeight()*0.5f);
		
		// Both coordinates use the world width; with a width of 480, home sits at (24, 24), and
		// reset sits 4.8 units to the right of it.
		btnHome.setPosition(width*0.05f, width*0.05f);
		btnReset.setPosition(btnHome.getX() + btnHome.getWidth() + 0.01f*width, btnHome.getY());
		
		checkmate.setPosition(width*0.5f - checkmate.getWidth()*0.5f, height*0.5f - checkmate.getHeight()*0.5f);
		timeOver.setPosition(width*0.5f - timeOver.getWidth()*0.5f, height*0.5f - timeOver.getHeight()*0.5f);
		draw.setPosition(width*0.5f - draw.getWidth()*0.5f, height*0.5f - draw.getHeight()*0.5f);
	}


    /******** Extends Dialog listener ********/
    @Override
    public void onResumeGameInPaused() {
        // Only restarts game time; the board and clocks are left as they were before the pause.
        GameManager.getInstance().resumeGame();
    }

    @Override
	public void onResetGameInPaused() {
		// Resumes game time and re-enables the buttons. Both clocks are stopped before
		// startNewGame resets them, then the board is rebuilt and the first mover's clock is
		// started, the same as buildPieces.
		GameManager.getInstance().resumeGame();
		disableHUDButton(false);

		whiteTimeCounter.stop();
		blackTimeCounter.stop();
		
		startNewGame();
		board.resetGame();
		// Bring result texts to front.
		toFrontResultTexts();
		
		if (GameManager.getInstance().isWhiteMoveFirst()) {
			whiteTimeCounter.count();
		} else {
			blackTimeCounter.count();
		}
	}

    @Override
	public void onQuitGameInPaused() {
        // Marks the game ended, hides the banner ad, and switches to the menu with a 0.5 s dark
        // fade and an interstitial ad.
        gameStatus = GameStatus.GAME_STATUS_ENDED;
        directedGame.platformController.hideBannerAd();
        directedGame.showScreen(new MenuScreen(directedGame), ScreenTransitionFadeDark.init(0.5f, shapeRenderer), AdTypeEnum.ADMOB_INSTERSTITIAL);
	}

    @Override
    public void onShowGameInTheEnd() {
        // Resumes time and re-enables the buttons after the end-of-game decision; the final board
        // position stays on screen.
        GameManager.getInstance().resumeGame();
        disableHUDButton(false);
    }

    @Override
	public boolean keyDown(int keycode) {
		// Back and Escape act like the home button, unless it is disabled while a result banner
		// plays, in which case the key is left unconsumed. Enter is consumed and does nothing;
		// every other key is passed on.
		boolean consumed = true;
		switch (keycode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			if (btnHome.isDisabled()) {
				consumed = false;
				break;
			}

			GameManager.getInstance().pauseGame();
			gamePlayListener.triggerQuitGameRequest();
			break;
		case Keys.ENTER:
			break;
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

	/**
	 * Public entry point that pauses game time and asks the listener to show the pause state.
	 */
	public void pauseGame() {
		GameManager.getInstance().pauseGame();
		gamePlayListener.triggerPauseGame();		
	}

	/******** Implements GUIInterface ********/
	@Override
	public void setPosition(Position pos) {
		// Forwards each position the controller publishes to the board.
		board.setPosition(pos);
	}

	@Override
	public void setSelection(int sq) {
	}

	@Override
	public void setStatusString(String str) {
	}

	@Override
	public void setMoveListString(String str) {
		// The move list is only logged, not shown on screen.
		Gdx.app.log(LOG_TAG, str);
	}

	@Override
	public void setThinkingString(String str) {
	}

	/**
	 * The AI level's limit is in seconds and is returned in milliseconds, with a floor of 25: a
	 * limit of 2 gives 2000, and a limit of 0 gives 25.
	 */
	@Override
	public int timeLimit() {
		// Set at least 25ms for the minimum time spent for chess computer move.
        return Math.max(25, AILevelEnum.defaultLevel.getLimitThinkingTime() * 1000);
	}

	@Override
	public boolean randomMode() {
		return false;
	}

	@Override
	public boolean showThinking() {
		return false;
	}

	@Override
	public void requestPromotePiece() {
		// Posted to the libGDX render thread, so the pause and the listener call happen there
		// whichever thread the controller calls from. The chosen piece comes back through
		// onPromotePieceSelected.
		runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				Gdx.app.log(LOG_TAG, "Request promote piece!");
				
				GameManager.getInstance().pauseGame();
				GameStage.this.gamePlayListener.triggerRequestPromotePiece();
			}
		});
	}

	@Override
	public void onPromotePieceSelected(int choice) {
		Gdx.app.log(LOG_TAG, "Select promotion: "+ choice);

		// Resumes the time paused by requestPromotePiece before handing the choice to the
		// controller.
		GameManager.getInstance().resumeGame();
		chessController.notifyPromotePiece(choice);
	}

	@Override
	public void runOnUIThread(Runnable runnable) {
		Gdx.app.postRunnable(runnable);
	}

	@Override
	public void reportInvalidMove(Move m) {
		Gdx.app.log(LOG_TAG, String.format("INVALID move: %s.", m));
		
		// Logs the move, then lets the board react to the rejected move.
		board.reportInvalidMove(m);
	}

	@Override
	public void onHumanMove(Move m) {
	}

	@Override
	public void onComputerMove(Move m) {
	}

	@Override
	public void onMoveMade(Move move, boolean isWhite) {
		// The king-threat highlight is updated on every move, before the game state is checked.
		board.toggleThreatForKing(chessController.isCheckMove());
		
		final GameState gameState = chessController.getGameState();
		if (gameState == GameState.WHITE_MATE || gameState == GameState.BLACK_MATE) {
			whiteTimeCounter.stop();
			blackTimeCounter.stop();
			
			// Show mate and call game act listener after results showed.
			toFrontResultTexts();
			disableHUDButton(true);
			// Show, fade in 0.5 s, hold 1 s, fade out 0.5 s, hide, wait 1 s: the winner callback
			// fires about 3 s after the mating move. WHITE_MATE is reported as a white win.
			checkmate.addAction (sequence (show(), fadeIn(0.5f, Interpolation.exp10), delay(1), fadeOut(0.5f), hide(), delay(1), run(new Runnable() {
				
				@Override
				public void run() {
					// Pause game time before making a final decision.
					GameManager.getInstance().pauseGame();
					
					if (gameState == GameState.WHITE_MATE) {
						Gdx.app.log(LOG_TAG, "Game over! White wins.");
						GameStage.this.gamePlayListener.triggerWhiteWin();
					} else if (gameState == GameState.BLACK_MATE) {
						Gdx.app.log(LOG_TAG, "Game over! Black wins.");
						GameStage.this.gamePlayListener.triggerBlackWin();
					}
				}
			})));

		} else if (gameState ==  GameState.DRAW_50 
				|| gameState == GameState.DRAW_NO_MATE
				|| gameState == GameState.DRAW_REP
				|| gameState == GameState.WHITE_STALEMATE
				|| gameState == GameState.BLACK_STALEMATE) {
			whiteTimeCounter.stop();
			blackTimeCounter.stop();

			// Show draw, trigger to call game act listener and disable UI buttons
			toFrontResultTexts();
			disableHUDButton(true);

			// Uses the same 3 s banner sequence as checkmate, then pauses time and reports a draw.
			draw.addAction(sequence(show(), fadeIn(0.5f, Interpolation.exp10), delay(1), fadeOut(0.5f), hide(), delay(1), run(new Runnable() {

				@Override
				public void run() {
					GameManager.getInstance().pauseGame();
					Gdx.app.log(LOG_TAG, "Game over! Draw.");
					GameStage.this.gamePlayListener.triggerDraw();
				}
			})));

		} else if(gameState == GameState.ALIVE) {
			// isWhite names the side whose clock starts now; any game state not handled above
			// leaves both clocks untouched.
			Gdx.app.log(LOG_TAG, (isWhite ? "White" : "Black") + "'s turn.");
			if (isWhite) {
				whiteTimeCounter.count();
				blackTimeCounter.stop();
			} else {
				whiteTimeCounter.stop();
				blackTimeCounter.count();
			}
		}
	}

	public void setGamePlayListener(IGamePlayListener listener) {
		this.gamePlayListener = listener;
	}
	
	/**
	 * White is checked first. This returns null when both clocks are stopped, for example once a
	 * game has ended.
	 */
	protected TimeCounter getCountingTimeCounter() {
		if (whiteTimeCounter.isCounting()) {
			return whiteTimeCounter;
		} else if (blackTimeCounter.isCounting()) {
			return blackTimeCounter;
		} else {
			return null;
		}
	}

    /**
     * Increments GameManager's game count, resets both counters and starts the controller on a new
     * game; it starts no clock, so each caller must start the first mover's counter afterwards.
     */
    protected void startNewGame() {
        GameManager.getInstance().increaseGameCount();

        whiteTimeCounter.reset();
        blackTimeCounter.reset();
        
        boolean whiteMovesFirst = GameManager.getInstance().isWhiteMoveFirst();
        
        chessController.newGame(true, whiteMovesFirst, ttLogSize, true);
        Gdx.app.log(LOG_TAG, String.format("Start new game, %s will move first.", whiteMovesFirst? "white": "black"));
        // The one-player flag comes from GameManager's current game mode.
        chessController.startGame(GameManager.getInstance().gameMode.isOnePlayer());
    }

	@Override
	public void onTimeEnded(boolean isWhite) {
		// Acts only when chessController.humansTurn() equals the expired counter's side; otherwise
		// the expiry is ignored.
		if (chessController.humansTurn() == isWhite) {
			whiteTimeCounter.stop();
			blackTimeCounter.stop();
			
			// Stops any engine search so that no move arrives after the time-over banner begins.
			chessController.stopComputerThinking();

			// Show time over.
			toFrontResultTexts();
			disableHUDButton(true);
			// Uses the same 3 s banner sequence; when white's clock runs out black wins, and the
			// other way round.
			timeOver.addAction (sequence (show(), fadeIn(0.5f, Interpolation.exp10), delay(1), fadeOut(0.5f), hide(), delay(1), run(new Runnable() {
				
				@Override
				public void run() {
					// Pause game time before making a final decision.
					GameManager.getInstance().pauseGame();
					
					if (isWhite) {
						Gdx.app.log(LOG_TAG, "Time over! Black wins.");
						GameStage.this.gamePlayListener.triggerBlackWin();
					} else {
						Gdx.app.log(LOG_TAG, "Time over! White wins.");
						GameStage.this.gamePlayListener.triggerWhiteWin();
					}
				}
			})));
		}
	}

	private void disableHUDButton(boolean disabled) {
		// Both buttons are switched together; while disabled, their touchDown and the Back key are
		// ignored.
		btnReset.setDisabled(disabled);
		btnHome.setDisabled(disabled);
	}

	@Override
	public void dispose() {
		// The stage creates the ShapeRenderer, so it disposes of it after the stage's own cleanup.
		super.dispose();
		shapeRenderer.dispose();
	}

}
