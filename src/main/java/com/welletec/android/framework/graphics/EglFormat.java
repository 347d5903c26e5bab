package com.welletec.android.framework.graphics;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.welletec.android.framework.egl.EglConfig;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Maps the config a chooser picks to the surface pixel format.
 */
public class EglFormat {

	/**
	 * Runs the chooser on the default display: alpha bits give TRANSLUCENT, 5-6-5 gives RGB_565,
	 * anything else RGBX_8888.
	 */
	public static int pixelFormatFor(GLSurfaceView.EGLConfigChooser chooser) {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// The display must be initialized before a config is chosen; the array only receives the
		// version numbers.
		egl.eglInitialize(display, new int[2]);
		EglConfig config = new EglConfig(egl, display, chooser.chooseConfig(egl, display));
		// Alpha is checked first, so a config with alpha bits never maps to RGB_565.
		if (config.alpha > 0) {
			return PixelFormat.TRANSLUCENT;
		}
		if (config.red == 5 && config.green == 6 && config.blue == 5) {
			return PixelFormat.RGB_565;
		}
		// Any other layout, e.g. 8-8-8 with no alpha, ends up here.
		return PixelFormat.RGBX_8888;
	}
}
