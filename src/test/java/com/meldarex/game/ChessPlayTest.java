/*
 * Plays whole chess games on one headless game started once for the class, turning square names
 * like "e4" into taps at computed stage coordinates. It reads the board, clocks, HUD buttons and
 * pause dialogs through private fields. Each test enters a game through enter or the menus, then
 * alternates taps with waits so a move's animation and the computer's reply finish before the next
 * check. Every read and touch goes through call or run on the game's thread. The stage field is
 * refreshed by awaitStage whenever a game stage takes input again, and every board, clock and tap
 * helper acts on that stored stage.
 */
package com.meldarex.game;

import static com.meldarex.game.HeadlessGame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import chess.Piece;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.IntMap;
import com.meldarex.game.enums.AILevelEnum;
import com.meldarex.game.enums.GameModeEnum;
import com.meldarex.game.enums.GameState;
import com.meldarex.game.enums.TableTimeEnum;
import com.meldarex.game.interfaces.IGamePauseActionListener;
import com.meldarex.game.managers.GameManager;
import com.meldarex.game.objects.ui.Board;
import com.meldarex.game.objects.ui.PieceUI;
import com.meldarex.game.objects.ui.TimeCounter;
import com.meldarex.game.screens.GameScreen;
import com.meldarex.game.screens.MenuScreen;
import com.meldarex.game.stages.GamePausedStage;
import com.meldarex.game.stages.GameStage;
import com.meldarex.game.stages.GameTwoPlayersStage;

import guibase.ChessController;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Chess play as a player meets it: taps on squares and buttons, keys, clocks and dialogs. */
public class ChessPlayTest {
    /**
     * Toast the tests expect when a HUD button is tapped while a piece is still moving or the
     * computer is thinking.
     */
    private static final String WAIT = "Please wait until the move finishes";
    /**
     * One game for every test in the class, so screen, scores and game count carry over from one
     * test to the next.
     */
    private static HeadlessGame h;
    /**
     * Set only by awaitStage; board, clock, tap and the other helpers read from it.
     */
    private GameStage stage;

    @BeforeClass
    public static void startGame() {
        h = new HeadlessGame();
        // Loading must reach the menu before any test shows a game screen over it.
        h.waitFor(() -> field(h.game, "currentScreen") instanceof MenuScreen, 30);
    }

    @Test
    public void onePlayerHumanMovesByTouchComputerAnswersInTimeAndHudWaits() {
        // Level 1 computer and a 20 minute clock; the human plays white and moves first.
        enter(GameModeEnum.ONE_PLAYER, TableTimeEnum.TWENTY_MINUTES);
        clocks(true);
        PieceUI pawn = piece("e2");
        tap("e2");
        assertTrue(h.call(pawn::isSelecting));
        // Keys are square indices from sq: e3 is 4 + 8 * 2 = 20 and e4 is 4 + 8 * 3 = 28.
        assertEquals(Arrays.asList(sq("e3"), sq("e4")), h.call(() -> field(board(), "possibleMoves")));
        tap("e4");
        assertTrue(h.call(() -> board().isMovingPiece()));
        // Reset tapped while the pawn is still sliding only gets the wait toast.
        tapHud("btnReset");
        verify(h.controller).showToast(WAIT);

        // Once the pawn lands, the computer starts thinking; the reply time is measured from here.
        h.waitFor(() -> ctl().computerThinking(), 5);
        long start = System.nanoTime();
        assertSame(pawn, piece("e4"));
        // Black's clock runs during the computer's turn.
        clocks(false);
        // Selecting a black piece on the computer's turn is refused with the turn toast.
        tap("e7");
        verify(h.controller).showToast("Black to move");
        tapHud("btnHome");
        // Home is refused the same way, giving the second wait toast, and the game keeps playing.
        verify(h.controller, times(2)).showToast(WAIT);
        assertEquals(GameState.GAME_PLAYING, GameManager.getInstance().gameState);
        h.waitFor(() -> !ctl().computerThinking(), 10);
        long millis = (System.nanoTime() - start) / 1_000_000;
        // The level 1 reply must come within 3.5 seconds of thinking being first seen.
        assertTrue("answered after " + millis + " ms", millis < 3500);
        waitIdle();
        assertTrue(blackMoved());
        // Back to white, with only white's clock running.
        clocks(true);
    }

    @Test
    public void twoPlayersFromSubMenuPlayInTurnWithoutTimeLimitUntilDrawByRepetition() {
        h.run(() -> {
            // No time limit is set before the menu is built, so the game started from the sub menu
            // uses it.
            GameManager.getInstance().tableTime = TableTimeEnum.NO_TIME_LIMIT;
            h.game.showScreen(new MenuScreen(h.game));
        });
        // Play, then wait until the sub menu takes input before tapping Two Players on it.
        h.tap(field(field(screen(), "mainMenuStage"), "btnPlay"));
        h.waitFor(() -> Gdx.input.getInputProcessor() == field(screen(), "subMenuStage"), 5);
        h.tap(field(field(screen(), "subMenuStage"), "btnTwoPlayers"));
        awaitStage();
        assertTrue(stage instanceof GameTwoPlayersStage);

        // Knights go out and back twice: g1-f3, g8-f6, f3-g1, f6-g8, then again. The start
        // position recurs after the fourth and the eighth half-move, its third occurrence.
        String[] moves = {"g1", "f3", "g8", "f6", "f3", "g1", "f6", "g8"};
        for (int i = 0; i < 8; i++) {
            // Even steps are white's turn; only that side's clock may count.
            boolean white = i % 2 == 0;
            clocks(white);
            assertTrue(h.call(() -> clock(white).isActive()));
            // Without a limit the clock shows dashes rather than minutes and seconds.
            assertEquals("--:--", text(clock(white), "lbTime"));
            if (i == 1) {
                tap("f3");   // white's knight cannot be taken up on black's turn
                assertEquals(Board.INVALID_SQUARE, (int) h.call(() -> board().getActiveSquare()));
            }
            // i % 4 picks the pair, so i = 4 repeats i = 0: g1 to f3.
            tap(moves[(i % 4) * 2]);
            tap(moves[(i % 4) * 2 + 1]);
            // The last move ends the game, so it waits for the draw banner below instead of the
            // idle state.
            if (i < 7) {
                waitIdle();
            }
        }
        h.waitFor(() -> this.<Actor>get("draw").isVisible(), 5);
        // Both clocks stop once the game is drawn.
        assertFalse(h.call(() -> clock(true).isCounting() || clock(false).isCounting()));
        GamePausedStage dialog = dialog("GAME_OVER");
        assertEquals("Draw", text(dialog, "lbResult"));
        // A draw adds a point to neither side.
        assertEquals("0", text(dialog, "lbWhiteScore"));
        assertEquals("0", text(dialog, "lbBlackScore"));
        // Home on the game-over dialog leaves for the menu.
        h.tap(field(dialog, "btnHome"));
        h.waitFor(() -> screen() instanceof MenuScreen, 10);
    }

    @Test
    public void moveLeavingKingInCheckIsRefusedAndCheckedKingIsMarked() {
        enter(GameModeEnum.TWO_PLAYERS, TableTimeEnum.TWENTY_MINUTES);
        // e4, f6 and Qh5 check the king on e8 (index 60) along the h5 to e8 diagonal.
        play("e2", "e4");
        play("f7", "f6");
        play("d1", "h5");
        assertEquals(sq("e8"), threat());
        PieceUI pawn = piece("a7");
        // a7-a6 is offered as a possible move but leaves the king in check, so the tap on a6 is
        // refused.
        tap("a7");
        assertTrue(h.call(() -> board().isPossibleMove(sq("a6"))));
        tap("a6");
        // No animation starts, the pawn keeps its square and the selection is cleared.
        assertFalse(h.call(() -> board().isMovingPiece()));
        assertSame(pawn, piece("a7"));
        assertEquals(Board.INVALID_SQUARE, (int) h.call(() -> board().getActiveSquare()));
        assertEquals(sq("e8"), threat());
        // The refused move does not pass the turn; black's clock still runs.
        clocks(false);
        // g6 blocks the diagonal, so no king is marked any more.
        play("g7", "g6");
        assertEquals(Board.INVALID_SQUARE, threat());
    }

    @Test
    public void enPassantRemovesPawnPromotionAsksForPieceAndCastlingMovesRook() {
        enter(GameModeEnum.TWO_PLAYERS, TableTimeEnum.TWENTY_MINUTES);
        // Nh6 only passes the turn. After e5 and d7-d5, the pawns stand side by side for en
        // passant.
        play("e2", "e4");
        play("g8", "h6");
        play("e4", "e5");
        play("d7", "d5");
        PieceUI taken = piece("d5");
        PieceUI pawn = piece("e5");
        // The pawn goes to the empty d6 and the black pawn on d5 is taken.
        play("e5", "d6");
        assertNull(piece("d5"));
        assertSame(pawn, piece("d6"));
        // The taken pawn's actor is hidden.
        assertFalse(h.call(taken::isVisible));

        // Bg7 clears f8 and the earlier Nh6 cleared g8, which leaves the king free to castle
        // later.
        play("g7", "g6");
        play("d6", "c7");
        play("f8", "g7");
        PieceUI knight = piece("b8");
        // The capture on b8 reaches the last rank, so the promotion dialog opens before the move
        // ends.
        tap("c7");
        tap("b8");
        GamePausedStage dialog = dialog("REQUEST_PROMOTE_PIECE");
        for (String button : new String[] {"btnQueen", "btnRook", "btnBishop", "btnKnight"}) {
            assertTrue(button, h.call(() -> ((Actor) field(dialog, button)).isVisible()));
        }
        // Delegates to the game stage so the real promotion still happens while the calls are
        // counted.
        IGamePauseActionListener listener = mock(IGamePauseActionListener.class, delegatesTo(stage));
        h.run(() -> dialog.setGamePauseListener(listener));
        // The rook is picked. Once the box reports HIDDEN, a bishop tap is tried while it slides
        // out.
        h.tap(field(dialog, "btnRook"));
        h.waitFor(() -> "HIDDEN".equals(String.valueOf((Object) field(dialog, "state"))), 2);
        h.tap(field(dialog, "btnBishop"));   // a second pick while the box slides out
        h.waitFor(() -> at("b8") == pawn && !board().isMovingPiece(), 10);
        // Only one pick reaches the listener, with the rook given as 1.
        verify(listener).onPromotePieceSelected(1);
        assertTrue(h.call(() -> ((Actor) field(dialog, "messageBox")).getActions().isEmpty()));
        // The same actor that was the pawn is retyped to a white rook rather than replaced.
        assertEquals(Piece.WROOK, (int) h.call(pawn::getPieceType));
        assertFalse(h.call(knight::isVisible));

        PieceUI rook = piece("h8");
        // e8 to g8 castles on the king's side; the rook from h8 must end on f8.
        play("e8", "g8");
        assertEquals(Piece.BKING, (int) h.call(() -> at("g8").getPieceType()));
        assertSame(rook, piece("f8"));
        assertNull(piece("h8"));
        // The rook's left edge sits half its width left of the f-file centre (file index 5),
        // within half a unit.
        assertEquals(squareX(5) - rook.getWidth() / 2, h.call(rook::getX), 0.5f);
    }

    @Test
    public void mateShowsBannerThenGameOverDialogAndShowRevealsBoard() {
        enter(GameModeEnum.TWO_PLAYERS, TableTimeEnum.TWENTY_MINUTES);
        // f3, e5, g4 and Qh4 mate white. The final tap is not followed by waitIdle because the
        // game ends.
        play("f2", "f3");
        play("e7", "e5");
        play("g2", "g4");
        tap("d8");
        tap("h4");
        h.waitFor(() -> this.<Actor>get("checkmate").isVisible(), 5);
        // Home is disabled while the mate banner is up.
        assertTrue(h.call(() -> this.<Button>get("btnHome").isDisabled()));
        // The mated king on e1 (index 4) is marked.
        assertEquals(sq("e1"), threat());
        GamePausedStage dialog = dialog("GAME_OVER");
        assertEquals("Black wins", text(dialog, "lbResult"));
        // The result label lies wholly below the title: its top is at or under the title's bottom
        // edge.
        assertTrue(h.call(() -> ((Label) field(dialog, "lbResult")).getTop() <= ((Label) field(dialog, "lbTitle")).getY()));
        assertEquals("0", text(dialog, "lbWhiteScore"));
        assertEquals("1", text(dialog, "lbBlackScore"));
        // The winner's point is also held in the GameManager singleton.
        assertEquals(1, GameManager.getInstance().blackScore);
        assertEquals(0, GameManager.getInstance().whiteScore);

        // Show dismisses the dialog and gives input back to the game stage.
        h.tap(field(dialog, "btnShow"));
        awaitStage();
        assertFalse(h.call(() -> this.<Button>get("btnHome").isDisabled() || this.<Button>get("btnReset").isDisabled()));
        // The message box ends below the screen, while the final position stays on the board.
        assertTrue(h.call(() -> ((Actor) field(dialog, "messageBox")).getY() < 0));
        assertEquals(Piece.BQUEEN, (int) h.call(() -> at("h4").getPieceType()));
    }

    @Test
    public void clockAtZeroShowsTimeOverOtherSideWinsAndRestartLetsBlackOpen() {
        enter(GameModeEnum.TWO_PLAYERS, TableTimeEnum.TWENTY_MINUTES);
        PieceUI pawn = piece("e2");
        play("e2", "e4");
        // Black's clock is cut to 2 seconds by reflection on the game thread, so it runs out
        // within the 5 second wait below.
        h.call(() -> {
            Field seconds = TimeCounter.class.getDeclaredField("seconds");
            seconds.setAccessible(true);
            seconds.setInt(clock(false), 2);
            return null;
        });
        h.waitFor(() -> this.<Actor>get("timeOver").isVisible(), 5);
        assertFalse(h.call(() -> clock(true).isCounting() || clock(false).isCounting()));
        GamePausedStage dialog = dialog("GAME_OVER");
        // Black ran out of time, so white wins and gets the point.
        assertEquals("White wins", text(dialog, "lbResult"));
        assertEquals("1", text(dialog, "lbWhiteScore"));

        // Reset from the game-over dialog starts a new game with the same actors back on their
        // start squares.
        h.tap(field(dialog, "btnReset"));
        awaitStage();
        assertSame(pawn, piece("e2"));
        assertNull(piece("e4"));
        // After this restart black's clock runs at a full 20:00, and black may select e7 (index
        // 52), so black opens.
        clocks(false);
        assertEquals("20:00", text(clock(false), "lbTime"));
        tap("e7");
        assertEquals(sq("e7"), (int) h.call(() -> board().getActiveSquare()));
    }

    @Test
    public void restartAfterYesLetsComputerOpenNoAndEscapeResumeHomeReturnsToMenu() {
        enter(GameModeEnum.ONE_PLAYER, TableTimeEnum.TWENTY_MINUTES);
        // No keeps the current game: the count stays at 1 and white is still to move.
        tapHud("btnReset");
        h.tap(field(dialog("RESET_GAME"), "btnNo"));
        awaitStage();
        assertEquals(1, GameManager.getInstance().gameCount);
        clocks(true);

        tapHud("btnReset");
        // Yes restarts, and the computer starts thinking at once because it opens the second game.
        h.tap(field(dialog("RESET_GAME"), "btnYes"));
        awaitStage();
        assertTrue(h.call(() -> ctl().computerThinking()));
        clocks(false);
        waitIdle();
        assertTrue(blackMoved());
        clocks(true);

        // ESCAPE on the game opens the quit dialog; ESCAPE on that dialog closes it and play goes
        // on.
        h.call(() -> stage.keyDown(Keys.ESCAPE));
        GamePausedStage dialog = dialog("QUIT_GAME");
        h.call(() -> dialog.keyDown(Keys.ESCAPE));
        awaitStage();
        assertEquals(GameState.GAME_PLAYING, GameManager.getInstance().gameState);

        tapHud("btnHome");
        // Home and then Yes on the quit dialog leaves the game for the menu.
        h.tap(field(dialog("QUIT_GAME"), "btnYes"));
        h.waitFor(() -> screen() instanceof MenuScreen, 10);
    }

    private static Object screen() {
        return field(h.game, "currentScreen");
    }

    /**
     * Sets mode, clock and computer level on the GameManager singleton, then shows a new game
     * screen. Clearing the spied controller first makes the toast counts in each test start from
     * zero.
     */
    private void enter(GameModeEnum mode, TableTimeEnum time) {
        h.run(() -> {
            GameManager manager = GameManager.getInstance();
            manager.gameMode = mode;
            manager.tableTime = time;
            manager.aiLevel = AILevelEnum.LEVEL_1;
            clearInvocations(h.controller);
            h.game.showScreen(new GameScreen(h.game));
        });
        awaitStage();
    }

    private void awaitStage() {
        // Waits until a game stage takes input again, for instance after a dialog closes, and
        // stores it for the helpers.
        h.waitFor(() -> Gdx.input.getInputProcessor() instanceof GameStage, 10);
        stage = (GameStage) h.input();
    }

    private <T> T get(String name) {
        // The result type comes from the call site, so a wrong type fails with a
        // ClassCastException there.
        return field(stage, name);
    }

    private Board board() {
        return get("board");
    }

    private ChessController ctl() {
        return get("chessController");
    }

    private TimeCounter clock(boolean white) {
        return get(white ? "whiteTimeCounter" : "blackTimeCounter");
    }

    private static int sq(String name) {
        // Index is file + 8 * rank with a1 = 0 and h8 = 63; e4 gives 4 + 8 * 3 = 28.
        return name.charAt(0) - 'a' + 8 * (name.charAt(1) - '1');
    }

    private PieceUI piece(String name) {
        return h.call(() -> at(name));
    }

    /** The piece on a square; on the game thread only. */
    private PieceUI at(String name) {
        // An empty square has no key in the map, and IntMap gives null for a missing key.
        IntMap<PieceUI> map = field(board(), "pieceSquareMap");
        return map.get(sq(name));
    }

    private int threat() {
        // The tests expect Board.INVALID_SQUARE here when no king is in check.
        return h.call(() -> field(board(), "threatSquare"));
    }

    private boolean blackMoved() {
        // At the start all 16 squares on ranks 7 and 8 are filled, so any first black move, by
        // pawn or by knight, empties one.
        return h.call(() -> {
            for (char file = 'a'; file <= 'h'; file++) {
                if (at(file + "7") == null || at(file + "8") == null) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Centre of a file (or rank) on the board's logical grid, in stage units. */
    private float squareX(int file) {
        // A 9% margin and squares of 10.25% of the board width: file e (4) lies at 0.09 + 0.1025 *
        // 4.5 = 0.55125 of the width.
        return h.call(() -> board().getX() + board().getWidth() * (0.09f + 0.1025f * (file + 0.5f)));
    }

    private float squareY(int rank) {
        // The margin is taken from the height but the square size from the width, so ranks stay as
        // tall as files are wide on a tall board.
        return h.call(() -> board().getY() + board().getHeight() * 0.09f + board().getWidth() * 0.1025f * (rank + 0.5f));
    }

    /** Touches the centre of a square through the stage, as a finger would. */
    private void tap(String name) {
        // The file letter and rank digit become indices: "e4" gives 4 and 3.
        float x = squareX(name.charAt(0) - 'a'), y = squareY(name.charAt(1) - '1');
        h.run(() -> {
            // Stage.touchDown takes screen coordinates, so the stage point is converted first.
            Vector2 p = stage.stageToScreenCoordinates(new Vector2(x, y));
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    private void tapHud(String button) {
        // HUD buttons are found by their field name on the current game stage.
        h.tap(get(button));
    }

    private void play(String from, String to) {
        tap(from);
        tap(to);
        // Waiting here keeps the next tap from being refused while a piece moves or the computer
        // thinks.
        waitIdle();
    }

    private void waitIdle() {
        // Both a moving piece and a thinking computer must be over, for up to 15 seconds.
        h.waitFor(() -> !board().isMovingPiece() && !ctl().computerThinking(), 15);
    }

    private void clocks(boolean whiteTurn) {
        // Exactly one clock counts: white's when whiteTurn is true, black's otherwise.
        assertEquals(whiteTurn, h.call(() -> clock(true).isCounting()));
        assertEquals(!whiteTurn, h.call(() -> clock(false).isCounting()));
    }

    private GamePausedStage dialog(String mode) {
        h.waitFor(() -> Gdx.input.getInputProcessor() instanceof GamePausedStage, 10);
        GamePausedStage dialog = (GamePausedStage) h.input();
        // Waits for the message box to finish sliding in, so buttons are at their final place when
        // tapped.
        h.waitFor(() -> ((Actor) field(dialog, "messageBox")).getActions().isEmpty(), 5);
        // The mode is compared by its text, which for an enum is the constant's name.
        assertEquals(mode, h.call(() -> String.valueOf((Object) field(dialog, "mode"))));
        return dialog;
    }

    private static String text(Object owner, String label) {
        // The label's text as a plain String, read on the game thread.
        return h.call(() -> ((Label) field(owner, label)).getText().toString());
    }
}
