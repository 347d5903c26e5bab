/*
 * Stand-in for the platform's EGL (a renderer, not rebuilt): a plain Java EGL10 that serves the
 * configs in `configs`, chooses among them by minimum sizes and renderable-type bits, and hands out
 * display, context and surface handles. It draws nothing. It comes before the platform's class on
 * the test class path, so EGLContext.getEGL() returns it.
 */
package com.google.android.gles_jni;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Serves configs from the static list, and keeps one current context and draw surface for all
 * threads, where EGL keeps them per thread.
 */
public class EGLImpl implements EGL10 {
	/** ES 2 renderable bit. */
	static final int ES2 = 4;

	/** 5-6-5 with depth 16, and 8-8-8-8 with depth 24 and stencil 8, both ES 2. */
	public static final List<int[]> DEFAULT_CONFIGS = List.of(
			new int[] {EGL_RED_SIZE, 5, EGL_GREEN_SIZE, 6, EGL_BLUE_SIZE, 5, EGL_ALPHA_SIZE, 0,
					EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 0, EGL_RENDERABLE_TYPE, ES2, EGL_NONE},
			new int[] {EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
					EGL_DEPTH_SIZE, 24, EGL_STENCIL_SIZE, 8, EGL_RENDERABLE_TYPE, ES2, EGL_NONE});

	/** The configs served, as attribute lists; a test may replace them. */
	public static final List<int[]> configs = new ArrayList<int[]>(DEFAULT_CONFIGS);

	static final class Config extends EGLConfig {
		final int[] attributes;

		Config(int[] attributes) {
			this.attributes = attributes;
		}

		int get(int attribute) {
			for (int i = 0; i + 1 < attributes.length; i += 2) {
				if (attributes[i] == attribute) {
					return attributes[i + 1];
				}
			}
			return 0;
		}
	}

	private long handles;
	private EGLDisplay display;
	private EGLContext currentContext = EGL_NO_CONTEXT;
	private EGLSurface currentSurface = EGL_NO_SURFACE;

	private static boolean matches(Config config, int[] wanted) {
		for (int i = 0; i + 1 < wanted.length && wanted[i] != EGL_NONE; i += 2) {
			int have = config.get(wanted[i]);
			if (wanted[i] == EGL_RENDERABLE_TYPE ? (have & wanted[i + 1]) != wanted[i + 1] : have < wanted[i + 1]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
		int n = 0;
		for (int[] attributes : EGLImpl.configs) {
			Config config = new Config(attributes);
			if (matches(config, attribList)) {
				if (configs == null) {
					n++;
				} else if (n < configSize) {
					configs[n++] = config;
				}
			}
		}
		numConfig[0] = n;
		return true;
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = ((Config) config).get(attribute);
		return true;
	}

	@Override
	public synchronized boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		return eglChooseConfig(display, new int[] {EGL_NONE}, configs, configSize, numConfig);
	}

	@Override
	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
		return new EGLContextImpl(++handles);
	}

	@Override
	public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
		return new EGLSurfaceImpl(++handles);
	}

	@Override
	public synchronized EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
		return new EGLSurfaceImpl(++handles);
	}

	@Override
	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
		return new EGLSurfaceImpl(++handles);
	}

	@Override
	public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
		if (display == null) {
			display = new EGLDisplayImpl(++handles);
		}
		return display;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (majorMinor != null && majorMinor.length >= 2) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
		}
		return true;
	}

	@Override
	public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		currentSurface = draw;
		currentContext = context;
		return true;
	}

	@Override
	public synchronized EGLContext eglGetCurrentContext() {
		return currentContext;
	}

	@Override
	public synchronized EGLDisplay eglGetCurrentDisplay() {
		return display;
	}

	@Override
	public synchronized EGLSurface eglGetCurrentSurface(int readDraw) {
		return currentSurface;
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Override
	public int eglGetError() {
		return EGL_SUCCESS;
	}

	@Override
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	@Override
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		value[0] = 0;
		return true;
	}

	@Override
	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return true;
	}

	@Override
	public boolean eglReleaseThread() {
		return true;
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}
}
