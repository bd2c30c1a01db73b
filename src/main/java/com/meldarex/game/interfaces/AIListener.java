/*
 * Marker interface with no methods, so implementers take on no obligations.
 */
package com.meldarex.game.interfaces;

public interface AIListener {
}
