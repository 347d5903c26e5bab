package com.welletec.android.library;

/**
 * Startup flags read by FatAppActivity: ready enables music, started enables the audio warning.
 */
public class AppState
{
    final FatApp app;
    public boolean ready;
    public boolean started;
    
    public AppState(FatApp initApp)
    {
        app = initApp;
        ready = false;
        started = false;
    }

}
