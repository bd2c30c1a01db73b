// Stand-in for the device's GPU under Robolectric: the host has no EGL, so libGDX's
// AndroidGraphics.checkGL20 (which asks EGL for OpenGL ES 2.0) answers true here.
package com.meldarex.chess;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
