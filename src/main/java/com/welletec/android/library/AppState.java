package com.welletec.android.library;

/**
 * Startup flags read by FatAppActivity: ready enables music, audioFailed shows the audio warning.
 */
public class AppState
{
    final FatApp app;
    public boolean ready;
    public boolean audioFailed;
    
    public AppState(FatApp initApp)
    {
        app = initApp;
        ready = false;
        audioFailed = false;
    }

}
