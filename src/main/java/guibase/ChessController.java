package guibase;

import chess.ComputerPlayer;
import chess.Game;
import chess.Game.GameState;
import chess.Move;
import chess.Piece;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a game between the human(s) and, in one-player mode, the computer, and reports every change
 * through GUIInterface. All methods are meant to be called on the UI thread; the computer searches
 * on a thread of its own and hands its move back through GUIInterface.runOnUIThread.
 */
public class ChessController {
    private static final int[] PROMOTION_CHOICES = {Piece.WQUEEN, Piece.WROOK, Piece.WBISHOP, Piece.WKNIGHT};

    private final GUIInterface gui;
    private Game game = new Game(true);
    private boolean humanIsWhite = true;
    private boolean vsComputer;
    private boolean verbose;
    private int timeLimit = 1000;
    private ComputerPlayer.Table table;
    private int tableLogSize;
    /** A pawn move to the last rank waiting for notifyPromotePiece, or null. */
    private Move promoteMove;
    private ComputerPlayer computer;
    private Thread computerThread;
    /** Bumped whenever a search is dropped, so a result that arrives late is ignored. */
    private int searchGeneration;

    public ChessController(GUIInterface gui) {
        this.gui = gui;
    }

    /** Takes gui.timeLimit() (milliseconds) as the computer's thinking time. */
    public void setTimeLimit() {
        timeLimit = gui.timeLimit();
    }

    /** Starts over from the starting set-up; a running computer search is stopped and dropped. */
    public void newGame(boolean humanIsWhite, boolean whiteMovesFirst, int ttLogSize, boolean verbose) {
        stopComputerThinking();
        this.humanIsWhite = humanIsWhite;
        this.verbose = verbose;
        if (table == null || tableLogSize != ttLogSize) {
            table = new ComputerPlayer.Table(ttLogSize);
            tableLogSize = ttLogSize;
        }
        game = new Game(whiteMovesFirst);
        promoteMove = null;
        gui.setPosition(game.getPosition());
        gui.setMoveListString("");
    }

    /** Begins play; in one-player mode the computer starts thinking when it is to move first. */
    public void startGame(boolean vsComputer) {
        this.vsComputer = vsComputer;
        if (vsComputer && !humansTurn()) {
            startComputerThinking();
        }
    }

    /** In two-player mode this is true exactly when white is to move. */
    public boolean humansTurn() {
        boolean whiteMove = game.getPosition().whiteMove;
        return vsComputer ? whiteMove == humanIsWhite : whiteMove;
    }

    /**
     * Targets the piece on sq can reach by how it moves, including moves that would leave its own
     * king in check; playerMove refuses those.
     */
    public List<Integer> generatePossibleMoves(int sq) {
        List<Integer> targets = new ArrayList<Integer>();
        for (Move m : game.possibleMoves()) {
            if (m.from == sq && !targets.contains(m.to)) {
                targets.add(m.to);
            }
        }
        return targets;
    }

    /**
     * Plays a legal move, asks for the piece first when a pawn reaches the last rank, and reports
     * anything else as invalid.
     */
    public void playerMove(Move m) {
        if (promoteMove == null && computerThread == null && game.getGameState() == GameState.ALIVE) {
            boolean promotion = false;
            for (Move legal : game.legalMoves()) {
                if (legal.from == m.from && legal.to == m.to) {
                    if (legal.promoteTo == m.promoteTo) {
                        playHumanMove(legal);
                        return;
                    }
                    promotion = true;
                }
            }
            if (promotion && m.promoteTo == Piece.EMPTY) {
                promoteMove = new Move(m.from, m.to, Piece.EMPTY);
                gui.requestPromotePiece();
                return;
            }
        }
        gui.reportInvalidMove(m);
    }

    /** choice: 0 queen, 1 rook, 2 bishop, 3 knight, of the mover's colour. */
    public void notifyPromotePiece(int choice) {
        if (promoteMove == null) {
            return;
        }
        Move m = promoteMove;
        promoteMove = null;
        int piece = PROMOTION_CHOICES[choice];
        m.promoteTo = game.getPosition().whiteMove ? piece : piece + (Piece.BQUEEN - Piece.WQUEEN);
        playerMove(m);
    }

    private void playHumanMove(Move m) {
        game.play(m);
        gui.setPosition(game.getPosition());
        gui.setMoveListString(game.getMoveListString());
        gui.onHumanMove(m);
    }

    /** Whether the side to move is in check. */
    public boolean isCheckMove() {
        return game.inCheck();
    }

    public GameState getGameState() {
        return game.getGameState();
    }

    public boolean computerThinking() {
        return computerThread != null;
    }

    /**
     * Searches the side to move for timeLimit ms on a thread of its own, then plays the move on
     * the UI thread and reports it with onComputerMove. Does nothing once the game is over.
     */
    public void startComputerThinking() {
        if (computerThread != null || promoteMove != null || game.getGameState() != GameState.ALIVE) {
            return;
        }
        final int generation = ++searchGeneration;
        final ComputerPlayer player = new ComputerPlayer(game, table, verbose);
        final int time = timeLimit;
        computer = player;
        computerThread = new Thread(() -> {
            final Move m = player.search(time);
            gui.runOnUIThread(() -> {
                if (generation != searchGeneration) {
                    return;
                }
                computer = null;
                computerThread = null;
                if (m != null) {
                    game.play(m);
                    gui.setPosition(game.getPosition());
                    gui.setMoveListString(game.getMoveListString());
                    gui.onComputerMove(m);
                }
            });
        }, "computer");
        computerThread.setDaemon(true);
        computerThread.start();
    }

    /** Ends a running search and drops its move. */
    public void stopComputerThinking() {
        if (computerThread == null) {
            return;
        }
        searchGeneration++;
        computer.stop();
        try {
            computerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        computer = null;
        computerThread = null;
    }
}
