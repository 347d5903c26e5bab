/*
 * Picks the EGL configuration for the GL view. It asks for 4-bit red, green and blue with no
 * alpha, trying depth sizes 24, 16, 8 and 0 in that order, and returns from the first depth that
 * yields any config. chooseFromCandidates prefers a candidate with zero alpha. If no depth
 * matches, it queries EGL for any config only to describe it in the thrown RuntimeException.
 */
package com.welletec.android.library.view;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.welletec.android.framework.egl.EglConfig;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    final GLView view;

    ConfigChooser(GLView view) {
        this.view = view;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attrs = new int[]{
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE,
        };
        int[] depths = new int[]{
                24, 16, 8, 0
        };
        int multisamplingIndex = 10;
        // Writing EGL_NONE at index 10 ends the attribute list right after the depth pair, so
        // eglChooseConfig does not read the stencil and renderable-type pairs that follow.
        attrs[multisamplingIndex] = EGL10.EGL_NONE;
        for (int depth : depths) {
            EGLConfig[] candidates = new EGLConfig[64];
            int[] count = new int[]{0};
            // Index 9 holds the EGL_DEPTH_SIZE value. EGL treats it as a minimum, so 24 also
            // accepts deeper buffers and 0 accepts any.
            attrs[9] = depth;
            if (attrs[multisamplingIndex] == EGL14.EGL_RENDERABLE_TYPE) {
                attrs[multisamplingIndex + 1] = 4;
                if (egl.eglChooseConfig(display, attrs, candidates, candidates.length, count)) {
                    EGLConfig chosen = chooseFromCandidates(egl, display, attrs, candidates, count[0]);
                    if (chosen != null) {
                        return chosen;
                    }
                } else if (egl.eglGetError() == EGL10.EGL_BAD_ATTRIBUTE) {
                    attrs[multisamplingIndex] = EGL10.EGL_NONE;
                }
                attrs[multisamplingIndex + 1] = 1;
            }
            egl.eglChooseConfig(display, attrs, candidates, candidates.length, count);
            EGLConfig chosen = chooseFromCandidates(egl, display, attrs, candidates, count[0]);
            if (chosen != null) {
                return chosen;
            }
        }
        // EGL_NONE in the first slot empties the list, so this query matches by EGL's default
        // criteria; its result feeds only the error text.
        attrs[0] = EGL10.EGL_NONE;
        EGLConfig[] config = new EGLConfig[1];
        int[] count = new int[]{0};
        egl.eglChooseConfig(display, attrs, config, 1, count);
        throw new RuntimeException(count[0] > 0 ?
                "No appropriate EGL configuration. 1st offered EGL configuration: " +
                        new EglConfig(egl, display, config[0]).toString()
                : "No appropriate EGL configuration.");
    }

    private EGLConfig chooseFromCandidates(EGL10 egl, EGLDisplay display, int[] attrs, EGLConfig[] candidates, int numCandidates) {
        // Clamped to the array length of 64 so the loop cannot index past the array; zero
        // candidates ends in null.
        int count = Math.min(numCandidates, candidates.length);
        if (EglConfig.fromAttributes(attrs).alpha == 0) {
            for (int i = 0; i < count; i++) {
                EglConfig eglConfig = new EglConfig(egl, display, candidates[i]);
                if (eglConfig.alpha == 0) {
                    return candidates[i];
                }
            }
        }
        if (count > 0)
            return candidates[0];
        return null;
    }
}
