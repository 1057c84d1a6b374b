/*
 * Forwards each GLSurfaceView renderer callback straight to NativeBridge, passing only the new
 * width and height on a surface change; the GL10 and EGLConfig arguments go unused, and none of
 * the callbacks read host.
 */
package com.fenmerix.game;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.GameHost;

public final class GameRenderer implements GLSurfaceView.Renderer {
    public final GameHost host;

    public GameRenderer(GameHost host) {
        this.host = host;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        NativeBridge.surfaceCreated();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        NativeBridge.surfaceChanged(width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        NativeBridge.drawFrame();
    }
}
