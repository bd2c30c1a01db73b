/*
 * Told when a side's clock runs out; the flag says which side's time ended.
 */
package com.meldarex.game.interfaces;

public interface ITableTimeListener {
  void onTimeEnded(boolean isWhiteTime);
}
