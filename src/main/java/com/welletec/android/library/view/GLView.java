/*
 * GLSurfaceView that installs this package's config chooser, context factory and renderer, and
 * forwards touches to the activity's input handler.
 */
package com.welletec.android.library.view;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.welletec.android.framework.graphics.EglFormat;
import com.welletec.android.library.FatAppActivity;
import com.welletec.android.library.InputHandler;

public class GLView extends GLSurfaceView {
    public GLView(final FatAppActivity activity) {
        super(activity);
        inputHandler = activity.sensorListener;

        ConfigChooser chooser = new ConfigChooser(this);
        getHolder().setFormat(EglFormat.pixelFormatFor(chooser));
        // GLSurfaceView rejects these setters once setRenderer has started the render thread, so
        // they must come before it.
        setEGLConfigChooser(chooser);
        setEGLContextFactory(new ContextFactory(this));
        setRenderer(new GLRenderer(contextCreated));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return inputHandler.handleTouch(event);
    }

    boolean paused = false;
    /**
     * Field initializers run before the constructor body, so this array already exists when it is
     * passed to GLRenderer.
     */
    final int[] contextCreated = new int[]{0};
    private final InputHandler inputHandler;
}
