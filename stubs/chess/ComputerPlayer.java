// A small stand-in for the chess engine library the game was written against, written from its callers.
package chess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the side to move of a game with iterative deepening alpha-beta and quiescence on
 * captures. stop() may be called from another thread; search() then returns its best move so far.
 */
public class ComputerPlayer {
    private static final int INF = 32000, MATE = 30000, MAX_PLY = 128, MAX_DEPTH = 60;
    private static final int EXACT = 1, LOWER = 2, UPPER = 3;
    private static final int[] ORDER_VALUE = {0, 2000, 900, 500, 330, 320, 100};

    /**
     * 2^logSize entries of one long each: 24 bits of the position hash, the best move (16 bits),
     * score (16), depth (6) and bound (2).
     */
    public static final class Table {
        final long[] entries;
        final int mask;

        public Table(int logSize) {
            entries = new long[1 << logSize];
            mask = (1 << logSize) - 1;
        }
    }

    private final Position pos;
    private final Table tt;
    private final boolean verbose;
    /** Hashes of the game's positions, then of the positions on the search path. */
    private final long[] hashes;
    private int hashCount;
    private final Position.Undo[] undo = new Position.Undo[MAX_PLY];
    private volatile boolean stopped;
    private long deadline, nodes;

    /** Takes a copy of the game's position and history, so the game may go on meanwhile. */
    public ComputerPlayer(Game game, Table tt, boolean verbose) {
        pos = game.getPosition();
        this.tt = tt;
        this.verbose = verbose;
        hashes = new long[game.history.size() + MAX_PLY];
        for (long h : game.history)
            hashes[hashCount++] = h;
    }

    public void stop() {
        stopped = true;
    }

    /** The best move found within timeMs milliseconds (or before stop()), null without legal moves. */
    public Move search(int timeMs) {
        deadline = System.currentTimeMillis() + timeMs;
        List<Move> root = pos.legalMoves();
        if (root.isEmpty())
            return null;
        Move best = root.get(0);
        for (int depth = 1; depth <= MAX_DEPTH && !stopped; depth++) {
            root.remove(best);
            root.add(0, best);
            int alpha = -INF;
            Move depthBest = null;
            for (Move m : root) {
                make(m, 0);
                int score = -alphaBeta(depth - 1, 1, -INF, -alpha);
                unmake(m, 0);
                if (stopped)
                    break;
                if (score > alpha) {
                    alpha = score;
                    depthBest = m;
                }
            }
            if (depthBest != null)
                best = depthBest;
            if (stopped)
                break;
            if (verbose)
                System.out.println("depth " + depth + ": " + best + " score " + alpha);
            if (Math.abs(alpha) > MATE - MAX_PLY)
                break;
        }
        return best;
    }

    private int alphaBeta(int depth, int ply, int alpha, int beta) {
        if (pos.halfMoves >= 100 || repeated())
            return 0;
        boolean check = pos.inCheck();
        if (check)
            depth++;
        if (depth <= 0 || ply >= MAX_PLY - 1)
            return quiesce(ply, alpha, beta);
        if (timeUp())
            return 0;
        long e = tt.entries[(int) pos.hash & tt.mask];
        int ttMove = -1;
        if (e != 0 && (e ^ pos.hash) >>> 40 == 0) {
            ttMove = (int) (e >>> 24) & 0xFFFF;
            int score = mateShift((int) (e >>> 8 & 0xFFFF) - 32768, -ply), bound = (int) e & 3;
            if ((e >>> 2 & 63) >= depth && (bound == EXACT || bound == LOWER && score >= beta
                    || bound == UPPER && score <= alpha))
                return score;
        }
        List<Move> moves = new ArrayList<>();
        pos.genMoves(moves);
        int[] order = ordering(moves, ttMove);
        int best = -INF, bestMove = 0, alpha0 = alpha;
        for (int i = 0; i < moves.size(); i++) {
            Move m = next(moves, order, i);
            if (!make(m, ply))
                continue;
            int score = -alphaBeta(depth - 1, ply + 1, -beta, -alpha);
            unmake(m, ply);
            if (stopped)
                return 0;
            if (score > best) {
                best = score;
                bestMove = m.hashCode();
                alpha = Math.max(alpha, score);
                if (alpha >= beta)
                    break;
            }
        }
        if (best == -INF)
            return check ? ply - MATE : 0;
        int bound = best <= alpha0 ? UPPER : best >= beta ? LOWER : EXACT;
        tt.entries[(int) pos.hash & tt.mask] = pos.hash & 0xFFFFFF0000000000L | (long) bestMove << 24
                | (long) (mateShift(best, ply) + 32768) << 8 | Math.min(depth, 63) << 2 | bound;
        return best;
    }

    private int quiesce(int ply, int alpha, int beta) {
        int stand = pos.evaluate();
        if (stand >= beta || ply >= MAX_PLY - 1 || timeUp())
            return stand;
        alpha = Math.max(alpha, stand);
        List<Move> moves = new ArrayList<>();
        pos.genMoves(moves);
        moves.removeIf(m -> pos.getPiece(m.to) == Piece.EMPTY && Piece.type(m.promoteTo) != Piece.WQUEEN);
        int[] order = ordering(moves, -1);
        for (int i = 0; i < moves.size(); i++) {
            Move m = next(moves, order, i);
            if (!make(m, ply))
                continue;
            int score = -quiesce(ply + 1, -beta, -alpha);
            unmake(m, ply);
            if (stopped)
                return 0;
            if (score > alpha) {
                alpha = score;
                if (alpha >= beta)
                    break;
            }
        }
        return alpha;
    }

    /** Plays m unless it leaves the mover's king in check. */
    private boolean make(Move m, int ply) {
        if (undo[ply] == null)
            undo[ply] = new Position.Undo();
        pos.makeMove(m, undo[ply]);
        if (pos.attacked(pos.getKingSq(!pos.whiteMove), pos.whiteMove)) {
            pos.unmakeMove(m, undo[ply]);
            return false;
        }
        hashes[hashCount++] = pos.hash;
        return true;
    }

    private void unmake(Move m, int ply) {
        hashCount--;
        pos.unmakeMove(m, undo[ply]);
    }

    /** Whether the position occurred before since the last capture or pawn move. */
    private boolean repeated() {
        for (int i = hashCount - 3; i >= 0 && i >= hashCount - 1 - pos.halfMoves; i -= 2)
            if (hashes[i] == pos.hash)
                return true;
        return false;
    }

    private boolean timeUp() {
        if ((++nodes & 1023) == 0 && System.currentTimeMillis() >= deadline)
            stopped = true;
        return stopped;
    }

    /** Table move first, then captures by most valuable victim and least valuable attacker. */
    private int[] ordering(List<Move> moves, int ttMove) {
        int[] s = new int[moves.size()];
        for (int i = 0; i < s.length; i++) {
            Move m = moves.get(i);
            int victim = ORDER_VALUE[Piece.type(pos.getPiece(m.to))];
            int attacker = ORDER_VALUE[Piece.type(pos.getPiece(m.from))];
            s[i] = m.hashCode() == ttMove ? 1 << 20 : ORDER_VALUE[Piece.type(m.promoteTo)]
                    + (victim == 0 ? 0 : 10000 + 10 * victim - attacker / 10);
        }
        return s;
    }

    private static Move next(List<Move> moves, int[] s, int i) {
        int b = i;
        for (int j = i + 1; j < s.length; j++)
            if (s[j] > s[b])
                b = j;
        int t = s[i];
        s[i] = s[b];
        s[b] = t;
        Collections.swap(moves, i, b);
        return moves.get(i);
    }

    /** Mate scores count from the root in the search and from the position in the table. */
    private static int mateShift(int score, int plies) {
        return score > MATE - MAX_PLY ? score + plies : score < MAX_PLY - MATE ? score - plies : score;
    }
}
