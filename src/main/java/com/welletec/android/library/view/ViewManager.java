/*
 * Root layout that owns three things: the GL view, created on demand; the startup splash; and a
 * cover provider. glResumed records whether the GL view is running, and showCover does nothing
 * while it is. A generation counter lets resetSplash cancel a splash timeout that is already
 * queued. Orientation changes are passed to every registered listener.
 */
package com.welletec.android.library.view;

import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.widget.RelativeLayout;

import com.welletec.android.library.Gateway;

import java.util.ArrayList;

public class ViewManager extends RelativeLayout {
    int generation = 0;
    private SplashView splash;
    protected int orientation;
    // we start without a GL view, and create on demand
    private GLView glView;
    private boolean glResumed = false;
    public ImageSpec defaultCover;

    public ArrayList<Runnable> configChangeListeners = new ArrayList<Runnable>();

    // we create a default, which you can disable if you want
    private CoverScreenProvider coverProvider = new DefaultCoverScreenProvider(this);

    private void scheduleSplashTimeout() {
        // The generation is captured now. If resetSplash bumps it before the delayed event runs (0
        // captured, 1 current), the event does nothing.
        final int gen = generation;
        Gateway.queueDelayedEvent(new Runnable() {
            public void run() {
                if (gen != generation) {
                    return;
                }
                hideSplash();
            }
        }, 3000);
    }

    public void setCoverScreenProvider(CoverScreenProvider provider) {
        coverProvider = provider;
    }

    public ViewManager(Configuration configuration) {
        super(Gateway.getActivity());
        orientation = configuration.orientation;
        // Field initializers, including the default cover provider, have already run. The provider
        // reads defaultCover only later, in showCover.
        defaultCover = new ImageSpec("Default", "png");
    }

    final void hideSplash() {
        if (splash == null)
            return;

        Log.i("ViewManager", "Splash screen hidden");

        splash.release();
        splash = null;
    }

    public SplashView createSplash(ImageSpec spec) {
        return new SplashView(Gateway.getActivity(), spec);
    }

    public void createDefaultSplash() {
        splash = createSplash(defaultCover);
    }

    public void showCover(String coverName) {
        Log.i("ViewManager", "showCover");
        // no cover while GL is running or the splash screen is up
        if (glResumed || splash != null || coverProvider == null) {
            return;
        }
        coverProvider.showCover(this, coverName);
    }

    public void setGlPaused(boolean paused) {
        if (glView != null) {
            // On API 11 and later the view is paused either way, keeping its EGL context only when
            // paused is false; older versions pause only for true.
            if (Build.VERSION.SDK_INT >= 11) {
                glView.setPreserveEGLContextOnPause(!paused);
                glView.onPause();
                glResumed = false;
            } else if (paused) {
                glView.onPause();
                glResumed = false;
            }
        }
    }

    protected void createGLView() {
        glView = new GLView(Gateway.getActivity());

        glView.setHapticFeedbackEnabled(false);
        // Index 0 keeps the GL view beneath the splash and cover views added later, since later
        // children draw on top.
        addView(glView, 0);

        // When the activity is not resumed, the new view is paused at once, and glResumed stays
        // false until resumeGl.
        if (!Gateway.getActivity().resumed) {
            Log.i("ViewManager", "createGLView - paused");
            glView.onPause();
        } else {
            glResumed = true;
        }
    }

    public void hideCover() {
        Log.i("ViewManager", "hideCover");
        if (coverProvider == null) {
            return;
        }
        coverProvider.hideCover(this);
    }

    public void ensureGLView() {
        if (glView != null) {
            return;
        }

        createGLView();
    }

    public void resumeGl() {
        if (glView == null) {
            return;
        }

        if (glResumed) {
            return;
        }

        glView.onResume();
        glResumed = true;
    }

    public void resetSplash() {
        hideSplash();
        // Bumping the generation after hiding turns any queued splash timeout into a no-op.
        generation++;
    }

    public void showSplashIfNeeded() {
        if (glView != null)
            glView.setHapticFeedbackEnabled(false);
        // Only an existing splash that is not yet visible is attached, and each showing queues a
        // fresh timeout.
        if (splash == null || splash.visible)
            return;
        Log.i("ViewManager", "Splash screen shown");
        splash.show();
        scheduleSplashTimeout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("ViewManager", "orientation change " + newConfig.orientation);
        // Listeners run only when the orientation value changes, not on every configuration
        // change.
        if (orientation == newConfig.orientation)
            return;

        orientation = newConfig.orientation;

        for (Runnable listener : configChangeListeners) {
            listener.run();
        }
    }
}
