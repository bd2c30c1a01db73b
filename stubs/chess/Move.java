// A small stand-in for the chess engine library the game was written against, written from its callers.
package chess;

public class Move {
    public int from, to;
    /** The piece a pawn becomes, Piece.EMPTY when the move is no promotion. */
    public int promoteTo;

    public Move(int from, int to, int promoteTo) {
        this.from = from;
        this.to = to;
        this.promoteTo = promoteTo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Move && hashCode() == o.hashCode();
    }

    @Override
    public int hashCode() {
        return from | to << 6 | promoteTo << 12;
    }

    /** Coordinate form, such as e2e4 or e7e8q. */
    @Override
    public String toString() {
        String s = square(from) + square(to);
        return promoteTo == Piece.EMPTY ? s : s + "kqrbnp".charAt(Piece.type(promoteTo) - 1);
    }

    private static String square(int sq) {
        return "" + (char) ('a' + Position.getX(sq)) + (char) ('1' + Position.getY(sq));
    }
}
