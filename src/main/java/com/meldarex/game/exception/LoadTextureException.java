/*
 * Checked exception for a texture-loading failure, which can wrap the underlying cause.
 */
package com.meldarex.game.exception;

public class LoadTextureException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoadTextureException() {
		super();
	}
	
	public LoadTextureException(Throwable t) {
		super(t);
	}
}
