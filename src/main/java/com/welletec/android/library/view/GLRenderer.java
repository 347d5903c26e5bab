/*
 * Runs on the GLSurfaceView render thread. Each frame, it hands pending sensor input and queued
 * work to the game, then requests an update. Surface creation and size changes go to Gateway; the
 * size change also carries the flag that ContextFactory sets.
 */
package com.welletec.android.library.view;

import android.opengl.GLSurfaceView;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.FatAppActivity;
import com.welletec.android.library.Gateway;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer {
    /**
     * Same one-element array as GLView.contextCreated, so a write by ContextFactory shows up here.
     */
    final int[] contextCreated;
    final FatAppActivity activity;

    public GLRenderer(int[] contextCreated) {
        activity = Gateway.getActivity();
        this.contextCreated = contextCreated;
    }

    public void onDrawFrame(GL10 gl) {
        activity.sensorListener.dispatchPending();
        FatApp.drainQueues();
        // notify once, on the first frame the game reports as drawn
        if (Gateway.onRenderDrawFrame() && !activity.audioReady) {
            activity.audioReady = true;
            FatApp.eventHandler.requestPause();
        }
        FatApp.eventHandler.requestUpdate();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Gateway.onRenderSurfaceChanged(width, height, contextCreated[0]);
        activity.sensorListener.touchOffsetY = 0;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Gateway.onRenderSurfaceCreated();
    }
}
