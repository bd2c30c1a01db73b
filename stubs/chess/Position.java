// A small stand-in for the chess engine library the game was written against, written from its callers.
package chess;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Board, side to move, castling rights, en passant square and fifty-move clock, with the one move
 * generator used both by the rules and by the computer player. Squares are x + 8 * y, a1 = 0.
 */
public class Position {
    /**
     * Holds a 64-square board of piece codes, the king squares, castling rights, en passant
     * square, fifty-move clock and a position hash that set and makeMove keep up to date
     * incrementally. genMoves lists moves without testing whether the mover's king is left in
     * check, and legalMoves filters those by playing and taking back each one. makeMove and
     * unmakeMove must be paired in reverse order with the same Move and Undo. unmakeMove writes
     * squares directly and restores the hash from Undo instead of recomputing it. evaluate scores
     * material and placement from the side to move's view.
     */
    private static final int KING = 1, QUEEN = 2, ROOK = 3, BISHOP = 4, KNIGHT = 5, PAWN = 6;
    /** Rook directions first, then bishop directions. */
    private static final int[] DX = {1, -1, 0, 0, 1, 1, -1, -1}, DY = {0, 0, 1, -1, 1, -1, 1, -1};
    private static final int[] NX = {1, 2, 2, 1, -1, -2, -2, -1}, NY = {2, 1, -1, -2, -2, -1, 1, 2};
    /** Hash keys: 64 per piece code (zero for EMPTY), then castling rights, en passant files, side. */
    private static final long[] Z = new long[13 * 64 + 25];
    private static final int Z_CASTLE = 13 * 64, Z_EP = Z_CASTLE + 16, Z_SIDE = Z_EP + 8;

    static {
        Random r = new Random(20240601L);
        for (int i = 64; i < Z.length; i++)
            Z[i] = r.nextLong();
    }

    /** What makeMove needs to take a move back. */
    static final class Undo {
        int captured, castle, ep, halfMoves;
        long hash;
    }

    private final int[] squares = new int[64];
    private final int[] kingSq = new int[2];
    public boolean whiteMove;
    /** Bits: 1 white short, 2 white long, 4 black short, 8 black long. */
    int castle;
    /** Square behind a pawn that just moved two steps next to an enemy pawn, or -1. */
    int ep = -1;
    int halfMoves;
    long hash;

    /** The starting set-up with the given side to move. */
    public Position(boolean whiteMove) {
        int[] back = {Piece.WROOK, Piece.WKNIGHT, Piece.WBISHOP, Piece.WQUEEN, Piece.WKING, Piece.WBISHOP,
                Piece.WKNIGHT, Piece.WROOK};
        for (int x = 0; x < 8; x++) {
            set(x, back[x]);
            set(x + 8, Piece.WPAWN);
            set(x + 48, Piece.BPAWN);
            set(x + 56, back[x] + 6);
        }
        kingSq[0] = 4;
        kingSq[1] = 60;
        castle = 15;
        this.whiteMove = whiteMove;
        hash ^= Z[Z_CASTLE + castle] ^ (whiteMove ? 0 : Z[Z_SIDE]);
    }

    public Position(Position p) {
        System.arraycopy(p.squares, 0, squares, 0, 64);
        System.arraycopy(p.kingSq, 0, kingSq, 0, 2);
        whiteMove = p.whiteMove;
        castle = p.castle;
        ep = p.ep;
        halfMoves = p.halfMoves;
        hash = p.hash;
    }

    public static int getSquare(int x, int y) {
        return x + 8 * y;
    }

    public static int getX(int sq) {
        return sq & 7;
    }

    public static int getY(int sq) {
        return sq >> 3;
    }

    public int getPiece(int sq) {
        return squares[sq];
    }

    public int getKingSq(boolean white) {
        return kingSq[white ? 0 : 1];
    }

    private void set(int sq, int p) {
        hash ^= Z[squares[sq] * 64 + sq] ^ Z[p * 64 + sq];
        squares[sq] = p;
    }

    private static long epKey(int ep) {
        return ep < 0 ? 0 : Z[Z_EP + (ep & 7)];
    }

    public boolean inCheck() {
        return attacked(getKingSq(whiteMove), !whiteMove);
    }

    /** True when a piece of the given side attacks sq. */
    boolean attacked(int sq, boolean byWhite) {
        int x = sq & 7, y = sq >> 3, off = byWhite ? 0 : 6;
        int py = byWhite ? y - 1 : y + 1;
        for (int dx = -1; dx <= 1; dx += 2)
            if (on(x + dx, py) && squares[x + dx + 8 * py] == PAWN + off)
                return true;
        for (int d = 0; d < 8; d++) {
            if (on(x + NX[d], y + NY[d]) && squares[x + NX[d] + 8 * (y + NY[d])] == KNIGHT + off)
                return true;
            int tx = x + DX[d], ty = y + DY[d];
            if (on(tx, ty) && squares[tx + 8 * ty] == KING + off)
                return true;
            for (; on(tx, ty); tx += DX[d], ty += DY[d]) {
                int p = squares[tx + 8 * ty];
                if (p != Piece.EMPTY) {
                    if (p == QUEEN + off || p == (d < 4 ? ROOK : BISHOP) + off)
                        return true;
                    break;
                }
            }
        }
        return false;
    }

    private static boolean on(int x, int y) {
        return x >= 0 && x < 8 && y >= 0 && y < 8;
    }

    /**
     * Adds the side to move's moves by how its pieces move, including those that leave its king in
     * check; castling needs the rights, empty squares between and no check on or next to the king.
     */
    void genMoves(List<Move> out) {
        for (int s = 0; s < 64; s++) {
            int p = squares[s];
            if (p == Piece.EMPTY || Piece.isWhite(p) != whiteMove)
                continue;
            int t = Piece.type(p);
            if (t == PAWN)
                genPawn(out, s);
            else if (t == KNIGHT)
                genSteps(out, s, NX, NY, 0, 8, false);
            else
                genSteps(out, s, DX, DY, t == BISHOP ? 4 : 0, t == ROOK ? 4 : 8, t != KING);
            int bits = castle >> (whiteMove ? 0 : 2) & 3;
            if (t == KING && bits != 0 && !attacked(s, !whiteMove)) {
                if ((bits & 1) != 0 && squares[s + 1] == 0 && squares[s + 2] == 0 && !attacked(s + 1, !whiteMove))
                    out.add(new Move(s, s + 2, Piece.EMPTY));
                if ((bits & 2) != 0 && squares[s - 1] == 0 && squares[s - 2] == 0 && squares[s - 3] == 0
                        && !attacked(s - 1, !whiteMove))
                    out.add(new Move(s, s - 2, Piece.EMPTY));
            }
        }
    }

    private void genSteps(List<Move> out, int s, int[] dx, int[] dy, int d0, int d1, boolean slide) {
        for (int d = d0; d < d1; d++) {
            for (int x = (s & 7) + dx[d], y = (s >> 3) + dy[d]; on(x, y); x += dx[d], y += dy[d]) {
                int p = squares[x + 8 * y];
                if (p == Piece.EMPTY || Piece.isWhite(p) != whiteMove)
                    out.add(new Move(s, x + 8 * y, Piece.EMPTY));
                if (p != Piece.EMPTY || !slide)
                    break;
            }
        }
    }

    private void genPawn(List<Move> out, int s) {
        int dir = whiteMove ? 8 : -8, to = s + dir, x = s & 7;
        if (squares[to] == Piece.EMPTY) {
            addPawnMove(out, s, to);
            if ((s >> 3) == (whiteMove ? 1 : 6) && squares[to + dir] == Piece.EMPTY)
                out.add(new Move(s, to + dir, Piece.EMPTY));
        }
        for (int dx = -1; dx <= 1; dx += 2) {
            if (x + dx < 0 || x + dx > 7)
                continue;
            int p = squares[to + dx];
            if (p != Piece.EMPTY ? Piece.isWhite(p) != whiteMove : to + dx == ep)
                addPawnMove(out, s, to + dx);
        }
    }

    private void addPawnMove(List<Move> out, int from, int to) {
        if ((to >> 3) % 7 != 0)
            out.add(new Move(from, to, Piece.EMPTY));
        else
            for (int t = QUEEN; t <= KNIGHT; t++)
                out.add(new Move(from, to, whiteMove ? t : t + 6));
    }

    /** The moves genMoves gives that do not leave the mover's king in check. */
    public List<Move> legalMoves() {
        List<Move> moves = new ArrayList<>();
        genMoves(moves);
        Undo u = new Undo();
        moves.removeIf(m -> {
            makeMove(m, u);
            boolean bad = attacked(getKingSq(!whiteMove), whiteMove);
            unmakeMove(m, u);
            return bad;
        });
        return moves;
    }

    /** Plays a move genMoves produced and records in u what unmakeMove needs. */
    void makeMove(Move m, Undo u) {
        u.captured = squares[m.to];
        u.castle = castle;
        u.ep = ep;
        u.halfMoves = halfMoves;
        u.hash = hash;
        int p = squares[m.from], t = Piece.type(p);
        halfMoves = t == PAWN || u.captured != Piece.EMPTY ? 0 : halfMoves + 1;
        if (t == PAWN && m.to == ep)
            set(m.to + (whiteMove ? -8 : 8), Piece.EMPTY);
        if (t == KING) {
            kingSq[whiteMove ? 0 : 1] = m.to;
            if (Math.abs(m.to - m.from) == 2) {
                int rookFrom = m.to > m.from ? m.from + 3 : m.from - 4;
                set((m.from + m.to) / 2, squares[rookFrom]);
                set(rookFrom, Piece.EMPTY);
            }
        }
        set(m.to, m.promoteTo != Piece.EMPTY ? m.promoteTo : p);
        set(m.from, Piece.EMPTY);
        castle &= rightsKept(m.from) & rightsKept(m.to);
        ep = -1;
        if (t == PAWN && Math.abs(m.to - m.from) == 16) {
            int x = m.to & 7, enemyPawn = whiteMove ? Piece.BPAWN : Piece.WPAWN;
            if ((x > 0 && squares[m.to - 1] == enemyPawn) || (x < 7 && squares[m.to + 1] == enemyPawn))
                ep = (m.from + m.to) / 2;
        }
        hash ^= Z[Z_CASTLE + u.castle] ^ Z[Z_CASTLE + castle] ^ epKey(u.ep) ^ epKey(ep) ^ Z[Z_SIDE];
        whiteMove = !whiteMove;
    }

    void unmakeMove(Move m, Undo u) {
        whiteMove = !whiteMove;
        int p = m.promoteTo != Piece.EMPTY ? (whiteMove ? Piece.WPAWN : Piece.BPAWN) : squares[m.to];
        int t = Piece.type(p);
        squares[m.from] = p;
        squares[m.to] = u.captured;
        if (t == PAWN && m.to == u.ep)
            squares[m.to + (whiteMove ? -8 : 8)] = whiteMove ? Piece.BPAWN : Piece.WPAWN;
        if (t == KING) {
            kingSq[whiteMove ? 0 : 1] = m.from;
            if (Math.abs(m.to - m.from) == 2) {
                int mid = (m.from + m.to) / 2;
                squares[m.to > m.from ? m.from + 3 : m.from - 4] = squares[mid];
                squares[mid] = Piece.EMPTY;
            }
        }
        castle = u.castle;
        ep = u.ep;
        halfMoves = u.halfMoves;
        hash = u.hash;
    }

    private static int rightsKept(int sq) {
        switch (sq) {
        case 0: return ~2;
        case 4: return ~3;
        case 7: return ~1;
        case 56: return ~8;
        case 60: return ~12;
        case 63: return ~4;
        default: return ~0;
        }
    }

    /** Material and simple placement, in centipawns for the side to move. */
    int evaluate() {
        int score = 0, material = 0;
        for (int s = 0; s < 64; s++) {
            int p = squares[s], t = Piece.type(p), x = s & 7, rank = Piece.isWhite(p) ? s >> 3 : 7 - (s >> 3);
            int v = t == PAWN ? 100 + 2 * rank * rank + (x == 3 || x == 4 ? 4 * rank : 0)
                    : t == KNIGHT || t == BISHOP ? 320 + 10 * (KNIGHT - t) + 5 * centre(s)
                    : t == ROOK ? 500 : t == QUEEN ? 900 + 2 * centre(s) : 0;
            material += t == PAWN ? 0 : v;
            score += Piece.isWhite(p) == whiteMove ? v : -v;
        }
        for (int i = 0; i < 2; i++) {
            int k = kingSq[i], v = material > 2600 ? -15 * (i == 0 ? k >> 3 : 7 - (k >> 3)) : 6 * centre(k);
            score += (i == 0) == whiteMove ? v : -v;
        }
        return score;
    }

    /** 1 in the corners up to 7 in the middle. */
    private static int centre(int s) {
        return 7 - Math.abs(2 * (s & 7) - 7) / 2 - Math.abs(2 * (s >> 3) - 7) / 2;
    }
}
