/*
 * Stand-in for GLSurfaceView's GL thread (a renderer, not rebuilt): it keeps the config chooser,
 * context factory and renderer that the view is given and starts no thread. drawFrame() draws one
 * frame on request: after a (re)start it picks the config, creates the context, and reports the
 * surface created and changed at the view's size; each frame calls onDrawFrame. It never asks the
 * context for GL.
 */
package engine;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject
	GLSurfaceView view;

	public GLSurfaceView.EGLConfigChooser chooser;
	public GLSurfaceView.EGLContextFactory contextFactory;
	public GLSurfaceView.Renderer renderer;
	public boolean paused;
	public EGLContext context;
	private int width = -1;
	private int height = -1;

	@Implementation
	protected void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
		this.chooser = chooser;
	}

	@Implementation
	protected void setEGLContextFactory(GLSurfaceView.EGLContextFactory factory) {
		this.contextFactory = factory;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		// Unlike GLSurfaceView, this installs no default config chooser or context factory when
		// none was set.
		this.renderer = renderer;
	}

	@Implementation
	@Override
	protected void onPause() {
		paused = true;
		if (!view.getPreserveEGLContextOnPause()) {
			context = null;
		}
	}

	@Implementation
	@Override
	protected void onResume() {
		paused = false;
	}

	/** Draws one frame unless paused; returns whether it drew. */
	public boolean drawFrame() {
		if (paused) {
			return false;
		}
		if (context == null) {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig config = chooser.chooseConfig(egl, display);
			context = contextFactory.createContext(egl, display, config);
			// The renderer gets null for GL, where GLSurfaceView passes the context's GL.
			renderer.onSurfaceCreated(null, config);
			width = -1;
		}
		if (width != view.getWidth() || height != view.getHeight()) {
			width = view.getWidth();
			height = view.getHeight();
			renderer.onSurfaceChanged(null, width, height);
		}
		renderer.onDrawFrame(null);
		return true;
	}
}
