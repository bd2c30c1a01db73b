// A small stand-in for the chess engine library the game was written against, written from its callers.
package chess;

/** Piece codes: white pieces are 1..6 and black pieces 7..12, in the same order. */
public final class Piece {
    public static final int EMPTY = 0;
    public static final int WKING = 1, WQUEEN = 2, WROOK = 3, WBISHOP = 4, WKNIGHT = 5, WPAWN = 6;
    public static final int BKING = 7, BQUEEN = 8, BROOK = 9, BBISHOP = 10, BKNIGHT = 11, BPAWN = 12;

    private Piece() {
    }

    public static boolean isWhite(int p) {
        return p >= WKING && p <= WPAWN;
    }

    /** The white piece of the same kind (EMPTY stays EMPTY). */
    static int type(int p) {
        return p > WPAWN ? p - 6 : p;
    }
}
