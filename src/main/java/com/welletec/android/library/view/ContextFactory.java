/*
 * Creates and destroys the EGL context for GLView. It sets the view's shared contextCreated flag,
 * which GLRenderer passes to Gateway when the surface changes.
 */
package com.welletec.android.library.view;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.welletec.android.framework.egl.EglConfig;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextFactory implements GLSurfaceView.EGLContextFactory {
    final GLView view;

    ContextFactory(GLView view) {
        this.view = view;
    }

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        String DEBUG_TAG = "FatApps";
        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] newAttrs = new int[]{EGL_CONTEXT_CLIENT_VERSION, 0, EGL10.EGL_NONE};
        view.contextCreated[0] = 1;
        // With the first entry overwritten by EGL_NONE, the attribute list is empty, so
        // eglCreateContext gets no client-version entry.
        newAttrs[0] = EGL10.EGL_NONE;
        Log.i(DEBUG_TAG, "Creating GLContext with attributes " + new EglConfig(egl, display, config));
        // EGL_NO_CONTEXT means the new context shares objects with no other context.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, newAttrs);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
