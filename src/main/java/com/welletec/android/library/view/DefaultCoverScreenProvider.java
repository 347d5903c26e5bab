/*
 * Shows the manager's default cover image as a splash view and releases it again. It holds at most
 * one splash, so a repeated show or hide does nothing.
 */
package com.welletec.android.library.view;

import android.util.Log;

public class DefaultCoverScreenProvider implements CoverScreenProvider {
    private SplashView splash;

    public DefaultCoverScreenProvider(ViewManager manager) {
        this.manager = manager;
    }

    public void hideCover(ViewManager viewManager) {
        Log.i("FatApps", "DefaultCoverScreenProvider: hide");
        if (splash == null) {
            return;
        }

        splash.release();
        splash = null;
    }

    public void showCover(ViewManager viewManager, String coverName) {
        Log.i("FatApps", "DefaultCoverScreenProvider: show " + coverName + " (ignored)");
        if (splash != null) {
            return;
        }

        // coverName is ignored: the image always comes from the constructor's manager's
        // defaultCover.
        splash = viewManager.createSplash(manager.defaultCover);
        splash.show();
    }

    final ViewManager manager;
}
