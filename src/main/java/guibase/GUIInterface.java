/*
 * Callbacks through which chess game code drives a user interface: it shows the selection, status,
 * move list, thinking output and position, asks for promotion, reports moves and settings, and
 * posts work through runOnUIThread.
 */
package guibase;

import chess.Move;
import chess.Position;

public interface GUIInterface
{
    public void setSelection(int sq);
    public void setStatusString(String str);
    public void setMoveListString(String str);

    public int timeLimit();
    public void setThinkingString(String str);
    public boolean showThinking();
    public void setPosition(Position pos);
    public void requestPromotePiece();
    public void reportInvalidMove(Move m);

    public void runOnUIThread(Runnable runnable);

    public void onHumanMove(Move m);
    public void onComputerMove(Move m);

    public boolean randomMode();
}
