// A small stand-in for the chess engine library the game was written against, written from its callers.
package chess;

import java.util.ArrayList;
import java.util.List;

/** A game from the starting set-up: its moves, the positions met so far and the rules that end it. */
public class Game {
    /**
     * WHITE_MATE and WHITE_STALEMATE: white's last move mated or stalemated black; the BLACK_ states
     * likewise. The DRAW_ states are threefold repetition, the fifty-move rule and too little
     * material to mate.
     */
    public enum GameState {
        ALIVE, WHITE_MATE, BLACK_MATE, WHITE_STALEMATE, BLACK_STALEMATE, DRAW_REP, DRAW_50, DRAW_NO_MATE
    }

    final Position pos;
    /** Hash of every position met so far, the current one last. */
    final List<Long> history = new ArrayList<>();
    private final StringBuilder moveList = new StringBuilder();

    public Game(boolean whiteMove) {
        pos = new Position(whiteMove);
        history.add(pos.hash);
    }

    /** A copy of the current position. */
    public Position getPosition() {
        return new Position(pos);
    }

    /** Moves of the side to move by how its pieces move, including those leaving its king in check. */
    public List<Move> possibleMoves() {
        List<Move> moves = new ArrayList<>();
        pos.genMoves(moves);
        return moves;
    }

    public List<Move> legalMoves() {
        return pos.legalMoves();
    }

    public boolean inCheck() {
        return pos.inCheck();
    }

    /** Plays a move taken from legalMoves(). */
    public void play(Move m) {
        pos.makeMove(m, new Position.Undo());
        history.add(pos.hash);
        moveList.append(moveList.length() == 0 ? "" : " ").append(m);
    }

    /** The moves so far in coordinate form, separated by spaces. */
    public String getMoveListString() {
        return moveList.toString();
    }

    public GameState getGameState() {
        if (legalMoves().isEmpty()) {
            if (pos.inCheck())
                return pos.whiteMove ? GameState.BLACK_MATE : GameState.WHITE_MATE;
            return pos.whiteMove ? GameState.BLACK_STALEMATE : GameState.WHITE_STALEMATE;
        }
        int minors = 0;
        for (int sq = 0; sq < 64; sq++) {
            int t = Piece.type(pos.getPiece(sq));
            if (t == Piece.WBISHOP || t == Piece.WKNIGHT)
                minors++;
            else if (t != Piece.EMPTY && t != Piece.WKING)
                minors = 2;
        }
        if (minors < 2)
            return GameState.DRAW_NO_MATE;
        int seen = 0;
        for (long h : history)
            if (h == pos.hash)
                seen++;
        if (seen >= 3)
            return GameState.DRAW_REP;
        return pos.halfMoves >= 100 ? GameState.DRAW_50 : GameState.ALIVE;
    }
}
