/*
 * Drives ChessController through a recording GUIInterface fake. Each test builds a fresh
 * controller with start or play, feeds it coordinate moves through playerMove, and then checks
 * four things: the position last pushed through setPosition, the move list string, the game state
 * and any moves reported invalid. Computer moves come back as runnables posted through
 * runOnUIThread. Nothing runs them on its own, so a test must drain the queue with
 * awaitComputerMove or runQueuedUITasks before the results appear.
 */
package guibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chess.Game.GameState;
import chess.Move;
import chess.Piece;
import chess.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ChessControllerTest {

    /** Records what the controller reports; runnables for the UI thread wait in a queue. */
    static class Gui implements GUIInterface {
        Position pos;
        String moveList;
        /**
         * start calls setTimeLimit after building the controller, and droppedSearchesPlayNothing
         * calls it again after changing this field.
         */
        int timeLimit = 300, promoteRequests;
        final List<Move> humanMoves = new ArrayList<>(), computerMoves = new ArrayList<>(), invalid = new ArrayList<>();
        /**
         * runOnUIThread only enqueues, so anything the controller posts stays pending until the
         * test thread polls and runs it.
         */
        final BlockingQueue<Runnable> ui = new LinkedBlockingQueue<>();

        public void setSelection(int sq) { }
        public void setStatusString(String str) { }
        public void setMoveListString(String str) { moveList = str; }
        public int timeLimit() { return timeLimit; }
        public void setThinkingString(String str) { }
        public boolean showThinking() { return false; }
        public void setPosition(Position p) { pos = p; }
        public void requestPromotePiece() { promoteRequests++; }
        public void reportInvalidMove(Move m) { invalid.add(m); }
        public void runOnUIThread(Runnable r) { ui.add(r); }
        public void onHumanMove(Move m) { humanMoves.add(m); }
        public void onComputerMove(Move m) { computerMoves.add(m); }
        public boolean randomMode() { return false; }
    }

    private static final String FIFTY_MOVES = "g1h3 g8f6 b1c3 f6d5 c3a4 b8c6 h3g1 c6a5 a1b1 d5b4 a4b6 b4c6 b1a1 a8b8 "
            + "b6c4 c6d4 c4b6 a5c6 b6a4 d4f5 a4c5 f5e3 c5b3 e3d5 g1f3 d5c3 f3g5 c6d4 a1b1 c3b5 g5f3 b8a8 f3g1 h8g8 "
            + "g1f3 b5d6 b3c5 a8b8 c5d3 b8a8 f3g1 d6b5 d3b4 d4f5 b4c6 f5e3 c6d4 b5d6 d4f3 d6f5 g1h3 e3c4 h1g1 g8h8 "
            + "f3d4 c4b6 b1a1 b6a4 g1h1 a4c3 d4c6 c3b1 c6b8 f5e3 h3f4 b1a3 b8c6 e3g4 h1g1 a3b5 f4e6 b5d4 c6b4 g4f6 "
            + "b4d5 d4f5 e6d4 f6g8 d4c6 g8h6 a1b1 f5h4 d5e3 h4g6 c6b4 g6f4 b1a1 h6f5 e3d5 f4h3 b4d3 f5d6 d3c5 h3f4 "
            + "c5d3 f4e6 d3f4 a8b8 g1h1";
    private static final String TO_BARE_KINGS = "d2d4 h7h5 e2e4 b7b5 f1b5 f7f5 e4f5 e8f7 b5d7 c8d7 d1h5 h8h5 g2g4 "
            + "h5f5 g4f5 d7f5 b2b4 f5c2 c1g5 c2b1 g5e7 f7e7 a1b1 d8d4 b1c1 d4f2 e1f2 e7e6 c1c7 f8b4 c7g7 b4c5 f2g3 "
            + "c5g1 g7a7 g1h2 h1h2 a8a7 h2c2 a7a2 c2a2 e6e7 a2a8 e7f8 a8b8 f8f7 b8g8 f7g8";

    private Gui gui;
    private ChessController ctrl;

    /**
     * Reads file and rank from the first two characters. For example, "e4" gives x = 4 and y = 3.
     */
    private static int sq(String s) {
        return Position.getSquare(s.charAt(0) - 'a', s.charAt(1) - '1');
    }

    /**
     * Only the first four characters are read, and promoteTo is always empty. Promotions are
     * therefore chosen through notifyPromotePiece, never by a suffix such as "a7b8q".
     */
    private static Move move(String m) {
        return new Move(sq(m), sq(m.substring(2)), Piece.EMPTY);
    }

    /** A new controller and game with the given side opening; in two-player mode unless vsComputer. */
    private void start(boolean whiteFirst, boolean vsComputer) {
        gui = new Gui();
        ctrl = new ChessController(gui);
        ctrl.setTimeLimit();
        ctrl.newGame(true, whiteFirst, 16, false);
        ctrl.startGame(vsComputer);
    }

    /** A two-player game after the given moves, each of which must be accepted. */
    private void play(boolean whiteFirst, String moves) {
        start(whiteFirst, false);
        playMoves(moves);
    }

    private void playMoves(String moves) {
        for (String m : moves.split(" ")) {
            ctrl.playerMove(move(m));
            // The check runs after each move, so the failure names the first refused move instead
            // of a later confusing state.
            assertTrue("refused " + m, gui.invalid.isEmpty());
        }
    }

    private int piece(String square) {
        // Reads the position last passed to setPosition, so it reflects only what the controller
        // has pushed to the GUI.
        return gui.pos.getPiece(sq(square));
    }

    /** m must be refused through reportInvalidMove, leaving the game as it was. */
    private void assertRefused(String m, boolean highlighted) {
        Move mv = move(m);
        // highlighted says whether the target square is among generatePossibleMoves for the source
        // square. This lets a test tell a move that is never offered from one that is offered and
        // then refused.
        assertEquals(highlighted, ctrl.generatePossibleMoves(mv.from).contains(mv.to));
        String before = gui.moveList;
        ctrl.playerMove(mv);
        // Exactly one report is expected, which relies on play having left the invalid list empty.
        assertEquals(1, gui.invalid.size());
        assertEquals(m, gui.invalid.get(0).toString());
        // An unchanged move list shows that the refused move was not played.
        assertEquals(before, gui.moveList);
    }

    private Move awaitComputerMove() throws InterruptedException {
        // Waits up to ten seconds for the controller to post its move. null means the search never
        // reported one.
        Runnable r = gui.ui.poll(10, TimeUnit.SECONDS);
        assertNotNull("no computer move", r);
        // Running the posted task on the test thread is what applies the computer move. Only after
        // that should computerThinking be false and computerMoves hold the move.
        r.run();
        assertFalse(ctrl.computerThinking());
        return gui.computerMoves.get(gui.computerMoves.size() - 1);
    }

    @Test
    public void castlingBothWaysMovesTheRook() {
        // e1g1 and e8c8 are king moves of two squares, which the controller must treat as castling
        // and move the rooks too.
        play(true, "e2e4 d7d6 g1f3 c8g4 f1c4 b8c6 e1g1 d8d7 d2d3 e8c8");
        assertEquals(Piece.WKING, piece("g1"));
        assertEquals(Piece.WROOK, piece("f1"));
        assertEquals(Piece.EMPTY, piece("h1"));
        assertEquals(Piece.BKING, piece("c8"));
        assertEquals(Piece.BROOK, piece("d8"));
        assertEquals(Piece.EMPTY, piece("a8"));
        assertEquals("e2e4 d7d6 g1f3 c8g4 f1c4 b8c6 e1g1 d8d7 d2d3 e8c8", gui.moveList);
    }

    @Test
    public void castlingIsRefusedOutOfThroughAndIntoCheck() {
        // After d2d3 the bishop on b4 checks e1 along the b4–e1 diagonal, so castling out of check
        // is neither offered nor accepted.
        play(true, "e2e4 e7e5 g1f3 b8c6 f1c4 g8f6 d2d3 f8b4");
        assertTrue(ctrl.isCheckMove());
        assertRefused("e1g1", false);
        // The bishop on a6 sees f1 through the emptied e2, so the king would pass through an
        // attacked square.
        play(true, "e2e4 b7b6 g2g3 c8a6 f1g2 e7e6 g1f3 d7d6");
        assertRefused("e1g1", false);
        // The bishop on c5 sees g1 through the emptied f2. Castling into check is offered as a
        // target but refused when played.
        play(true, "f2f4 e7e5 g1f3 f8c5 g2g3 a7a6 f1g2 a6a5");
        assertRefused("e1g1", true);
    }

    @Test
    public void enPassantRemovesTheTakenPawn() {
        // d7d5 lands beside the pawn on e5, so e5d6 captures en passant and must empty d5 as well
        // as e5.
        play(true, "e2e4 a7a6 e4e5 d7d5 e5d6");
        assertEquals(Piece.WPAWN, piece("d6"));
        assertEquals(Piece.EMPTY, piece("d5"));
        assertEquals(Piece.EMPTY, piece("e5"));
    }

    @Test
    public void promotionWaitsForTheChoiceAndGivesThatPieceOfTheMoversColour() {
        int[][] pieces = {{Piece.WQUEEN, Piece.WROOK, Piece.WBISHOP, Piece.WKNIGHT},
                {Piece.BQUEEN, Piece.BROOK, Piece.BBISHOP, Piece.BKNIGHT}};
        // White's line ends with a pawn on a7 and white to move. Black's line starts with black,
        // via play(false), and ends with a pawn on a2 and black to move.
        String[] lines = {"a2a4 b7b5 a4b5 a7a6 b5a6 g8f6 a6a7 f6g8", "a7a5 b2b4 a5b4 a2a3 b4a3 g1f3 a3a2 f3g1"};
        String[] promotions = {"a7b8", "a2b1"};
        for (int colour = 0; colour < 2; colour++) {
            for (int choice = 0; choice < 4; choice++) {
                // Each colour and choice pair replays a fresh game, so promoteRequests and
                // humanMoves start from the same state every time.
                play(colour == 0, lines[colour]);
                String from = promotions[colour].substring(0, 2), to = promotions[colour].substring(2);
                int pawn = piece(from), moves = gui.humanMoves.size();
                ctrl.playerMove(move(promotions[colour]));
                assertEquals(1, gui.promoteRequests);
                // Until a piece is chosen, no human move is reported and the pawn stays on its
                // square.
                assertEquals(moves, gui.humanMoves.size());
                assertEquals(pawn, piece(from));
                ctrl.notifyPromotePiece(choice);
                // Choices 0 to 3 must give queen, rook, bishop and knight in that order, of the
                // mover's colour.
                assertEquals(pieces[colour][choice], piece(to));
                assertEquals(Piece.EMPTY, piece(from));
                assertEquals(pieces[colour][choice], gui.humanMoves.get(moves).promoteTo);
                assertTrue(gui.invalid.isEmpty());
            }
        }
    }

    @Test
    public void mateIsReportedForTheMatingSide() {
        // Fool's mate: white is to move with no escape, and BLACK_MATE names the side whose move
        // mated.
        play(true, "f2f3 e7e5 g2g4 d8h4");
        assertTrue(ctrl.isCheckMove());
        assertEquals(GameState.BLACK_MATE, ctrl.getGameState());
        play(true, "e2e4 e7e5 f1c4 b8c6 d1h5 g8f6 h5f7");
        assertEquals(GameState.WHITE_MATE, ctrl.getGameState());
    }

    @Test
    public void stalemateEndsTheGame() {
        // Black has no legal move and is not in check, so WHITE_STALEMATE credits white's last
        // move.
        play(true, "e2e3 a7a5 d1h5 a8a6 h5a5 h7h5 h2h4 a6h6 a5c7 f7f6 c7d7 e8f7 d7b7 d8d3 b7b8 d3h7 b8c8 f7g6 c8e6");
        assertFalse(ctrl.isCheckMove());
        assertEquals(GameState.WHITE_STALEMATE, ctrl.getGameState());
    }

    @Test
    public void thirdRepetitionIsADraw() {
        // The start position has occurred twice by this point (at the start and after four moves).
        // The next f6g8 brings it back a third time with white to move.
        play(true, "g1f3 g8f6 f3g1 f6g8 g1f3 g8f6 f3g1");
        assertEquals(GameState.ALIVE, ctrl.getGameState());
        playMoves("f6g8");
        assertEquals(GameState.DRAW_REP, ctrl.getGameState());
    }

    @Test
    public void fiftyMovesWithoutCaptureOrPawnMoveAreADraw() {
        play(true, FIFTY_MOVES);
        assertEquals(GameState.ALIVE, ctrl.getGameState());
        // One more move without a capture or pawn move is what tips the game from ALIVE to
        // DRAW_50.
        playMoves("b8a8");
        assertEquals(GameState.DRAW_50, ctrl.getGameState());
    }

    @Test
    public void bareKingsAreADraw() {
        // The last move, f7g8, leaves only the two kings, which must give DRAW_NO_MATE.
        play(true, TO_BARE_KINGS);
        assertEquals(GameState.DRAW_NO_MATE, ctrl.getGameState());
    }

    @Test
    public void pinnedPieceMoveIsHighlightedButRefused() {
        // The knight on c3 is pinned to e1 by the bishop on b4 once d2 is empty. c3e4 is still
        // offered as a target but must be refused.
        play(true, "d2d4 e7e6 b1c3 f8b4");
        assertRefused("c3e4", true);
    }

    @Test
    public void computerMatesInOne() throws InterruptedException {
        // The game is in two-player mode, yet startComputerThinking makes the controller search
        // for the side to move. Black's only mating reply is d8h4.
        play(true, "f2f3 e7e5 g2g4");
        ctrl.startComputerThinking();
        assertTrue(ctrl.computerThinking());
        assertEquals("d8h4", awaitComputerMove().toString());
        assertEquals(GameState.BLACK_MATE, ctrl.getGameState());
        assertEquals("f2f3 e7e5 g2g4 d8h4", gui.moveList);
    }

    @Test
    public void computerTakesAHangingQueen() throws InterruptedException {
        // d7d5 opens the c8 to g4 diagonal, so the white queen on g4 can be taken by the bishop.
        play(true, "e2e4 d7d5 d1g4");
        ctrl.startComputerThinking();
        assertEquals("c8g4", awaitComputerMove().toString());
        assertEquals(Piece.BBISHOP, piece("g4"));
    }

    @Test
    public void droppedSearchesPlayNothing() {
        play(true, "e2e4");
        // A long limit keeps the search running when it is stopped.
        gui.timeLimit = 20000;
        ctrl.setTimeLimit();
        ctrl.startComputerThinking();
        ctrl.stopComputerThinking();
        assertFalse(ctrl.computerThinking());
        // Anything posted before or by the stop must not add a move, so the list stays at e2e4.
        runQueuedUITasks();
        assertEquals("e2e4", gui.moveList);
        ctrl.startComputerThinking();
        // Starting a new game also cancels a running search, and the new game's list is empty.
        ctrl.newGame(true, true, 16, false);
        assertFalse(ctrl.computerThinking());
        runQueuedUITasks();
        assertEquals("", gui.moveList);
        assertTrue(gui.computerMoves.isEmpty());
    }

    private void runQueuedUITasks() {
        // poll without a timeout drains only the tasks already queued. A search that posts later
        // would not be run here.
        for (Runnable r; (r = gui.ui.poll()) != null;) {
            r.run();
        }
    }

    @Test
    public void humansTurnInOnePlayerMode() throws InterruptedException {
        // In one-player mode with black to move first, the controller begins thinking at once, and
        // the human may move only after that move is run.
        start(false, true);
        assertTrue(ctrl.computerThinking());
        assertFalse(ctrl.humansTurn());
        awaitComputerMove();
        assertTrue(ctrl.humansTurn());
        playMoves("e2e4");
        assertFalse(ctrl.humansTurn());
    }

    @Test
    public void humansTurnInTwoPlayerModeIsWhiteToMove() {
        play(false, "e7e5");
        assertTrue(ctrl.humansTurn());
        playMoves("e2e4");
        assertFalse(ctrl.humansTurn());
        // In two-player mode humansTurn follows the side to move, true exactly when white is to
        // move.
        assertEquals(ctrl.humansTurn(), gui.pos.whiteMove);
    }
}
