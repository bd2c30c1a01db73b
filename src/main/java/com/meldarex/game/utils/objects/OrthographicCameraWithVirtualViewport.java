/*
 * An orthographic camera whose viewport size follows a VirtualViewport: it starts at the virtual
 * size, and updateViewport copies any later size in and recomputes the matrices.
 */
package com.meldarex.game.utils.objects;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class OrthographicCameraWithVirtualViewport extends OrthographicCamera {
    private final VirtualViewport virtualViewport;

    public OrthographicCameraWithVirtualViewport(VirtualViewport virtualViewport) {
        super(virtualViewport.getVirtualWidth(), virtualViewport.getVirtualHeight());
        this.virtualViewport = virtualViewport;
    }

    /**
     * Takes the viewport's current virtual size.
     */
    public void updateViewport() {
        viewportWidth = virtualViewport.getVirtualWidth();
        viewportHeight = virtualViewport.getVirtualHeight();
        update();
    }
}
