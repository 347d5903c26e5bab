/*
 * Stand-in for the platform's EGL context class (a renderer, not rebuilt): a handle with no GL
 * behind it. It comes before the platform's class on the test class path.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	final long handle;

	public EGLContextImpl(long handle) {
		this.handle = handle;
	}

	@Override
	public GL getGL() {
		// Gives null here, where the platform's context returns its GL object.
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl) o).handle == handle;
	}

	@Override
	public int hashCode() {
		return (int) handle;
	}
}
