/*
 * Hosts the game in an Activity. It wires the view, the sensors, the battery receiver and the
 * audio requests to the lifecycle callbacks, and it forwards back-key and menu input to Gateway.
 * Lifecycle and focus callbacks mostly update flags such as resumed, hasFocus and leaving and then
 * call updateRunState. updateRunState compares those flags with what is running and starts or
 * stops the main thread, music, the GL surface and the splash cover to match. onCreate must run
 * first, because it builds gameView and sensorListener, which the other callbacks use.
 */
package com.welletec.android.library;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.Surface;

import com.welletec.android.framework.activity.GameActivity;
import com.welletec.android.framework.fatappads.FatAppAds;
import com.welletec.android.library.view.ViewManager;

import java.util.List;

public class FatAppActivity extends GameActivity
{
    // The splash image to display when resuming.
    protected String splashImage = "Default.png";
    
    // State flags:
    protected boolean started = false;      // Activity is started.
    public boolean resumed = false;         // Activity is resumed.
    protected boolean hasFocus = false;     // Window has input focus.
    protected boolean leaving = false;      // Leaving the app triggered by user action.
    
    // These combine together to trigger:
    protected boolean mainThreadPaused = false; // Notification out to the main game.
    protected boolean warningShown = false;     // Possible audio error.
    protected boolean musicPlaying = false;     // Background music playback.
    protected boolean surfaceReady = false;     // Graphics are ready for rendering.
    protected boolean splashShown = false;      // Display splash/cover if graphics not ready.
    
    protected boolean destroyed = false;    // Activity has been destroyed.
    protected boolean active = true;        // Enable or disable this Activity.
    
    public boolean audioReady = false;      // Audio subsystem is ready.
    public InputHandler sensorListener = null;
    private SensorManager sensorManager;
    public ViewManager gameView = null;
    protected PlayerNameInput playerNameListener = null;
    
    private BatteryReceiver batteryReceiver;
    
    /**
     * Scans running process names for a fixed prefix. Any match counts as another app running, and
     * onResume ORs the result into FatApp.initialized.
     */
    private boolean isOtherAppRunning()
    {
        boolean running = false;
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        for (int i = 0; i < pids.size(); i++)
        {
            if (pids.get(i).processName.startsWith("idv.aqua.bulldog"))
            {
                running = true;
                break;
            }
        }
        return running;
    }
    
    // Override to initialize game code.
    protected void initGame()
    {
    }
    
    /**
     * Maps the game's orientation code to an Android constant: 0 or any unknown value gives
     * portrait, 1 gives landscape, 2 sensor portrait, 3 sensor landscape and 4 full sensor. Below
     * API level 9 the sensor variants fall back, so 3 on API 8 yields plain landscape.
     */
    public void setScreenOrientation(int orientation)
    {
        int androidVal = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        switch (orientation)
        {
        case 1:
            androidVal = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;
        case 2:
            androidVal = (Build.VERSION.SDK_INT >= 9) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;
        case 3:
            androidVal = (Build.VERSION.SDK_INT >= 9) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;
        case 4:
            androidVal = (Build.VERSION.SDK_INT >= 9) ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(androidVal);
    }
    
    /**
     * Brings running subsystems in line with the flags. Each step checks its own flag before
     * acting, so repeated calls only perform the steps still missing. The running branch needs
     * both resumed and active; otherwise the GL surface, the main thread and the music are stopped
     * if they are running.
     */
    void updateRunState()
    {
        if (resumed && active)
        {
            // Pause or resume main thread.
            if (!mainThreadPaused)
            {
                // mainThreadPaused records that true has been sent; the teardown branch sends
                // false and clears it.
                Gateway.mainThreadPauseResume(true);
                mainThreadPaused = true;
            }
            
            // Music playback starts as soon as main loop is ready.
            if (!musicPlaying && audioReady && FatApp.appState.ready)
            {
                FatApp.audioFactory.show();
                musicPlaying = true;
            }
            
            if (!warningShown && FatApp.appState.audioFailed)
            {
                AudioWarningDialog.showWarning();
                warningShown = true;
            }
            
            // The GL surface resumes only once the window has focus. For example, an activity that
            // is resumed but has no focus shows the cover and leaves surfaceReady false.
            if (!surfaceReady)
            {
                if (!splashShown)
                {
                    gameView.showCover(splashImage);
                    splashShown = true;
                }
                
                if (hasFocus)
                {
                    gameView.resumeGl();
                    surfaceReady = true;
                }
            }
            
            // Once graphics and audio subsystems are both ready, drop the splash:
            if (splashShown && audioReady && surfaceReady)
            {
                gameView.hideCover();
                splashShown = false;
            }
        }
        else {
            if (surfaceReady)
            {
                // Passes whether onUserLeaveHint preceded this pause. audioReady is reset as well,
                // so after the next resume the cover stays up until audioReady becomes true again.
                gameView.setGlPaused(leaving);
                audioReady = false;
                surfaceReady = false;
                warningShown = false; // Allow the audio warning again.
            }
            // surfaceReady is false here in every case, so the main thread is told to stop
            // whenever true had been sent.
            if (mainThreadPaused && !surfaceReady)
            {
                Gateway.mainThreadPauseResume(false);
                mainThreadPaused = false;
            }
            if (musicPlaying)
            {
                FatApp.audioFactory.hide();
                musicPlaying = false;
            }
        }
    }
    
    /**
     * Reached through AppMessenger's MSG_UPDATE; the splash check runs before each main-thread
     * update.
     */
    public void updateFrame()
    {
        // Install splash if needed:
        gameView.showSplashIfNeeded();
        
        Gateway.mainThreadUpdate();
    }
    
    /**
     * Sends false then true to the main thread, but only while it is running; BatteryReceiver
     * calls this on low battery.
     */
    public void refreshMainThread()
    {
        if (mainThreadPaused)
        {
            Gateway.mainThreadPauseResume(false);
            Gateway.mainThreadPauseResume(true);
        }
    }
    
    public void exitApp()
    {
        finish();
    }
    
    @Override
    public void onBackPressed()
    {
        // Once FatApp.initialized is set, the back key finishes the activity. Otherwise the ads
        // layer may consume the press; if it does not, the press goes to the game stamped with
        // uptime in seconds.
        if (FatApp.initialized)
            exitApp();
        else if (!FatAppAds.onBackPressed())
            Gateway.inputBackButtonPress(SystemClock.uptimeMillis() / 1000.0f);
    }
    
    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        gameView.onConfigurationChanged(newConfig);
        
        // Builds the game's orientation code from the configuration and the rotation. Landscape at
        // rotation 0 or 90 gives 3, and landscape at 180 or 270 gives 1. Portrait at 180 or 270
        // gives 2; otherwise the code stays 0. The value reaches the game on the next
        // dispatchPending.
        int orientation = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            switch (rotation)
            {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                orientation = 3;
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                orientation = 1;
                break;
            default:
                break;
            }
        }
        else { // PORTRAIT
            switch (rotation)
            {
            case Surface.ROTATION_0:
            case Surface.ROTATION_90:
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_270:
                orientation = 2;
                break;
            default:
                break;
            }
        }
        sensorListener.setPendingOrientation(orientation);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        FatApp.instance.attach(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        batteryReceiver = new BatteryReceiver(this);
        // The input handler reads this display's rotation to reorient the accelerometer axes.
        sensorListener = new InputHandler(getWindowManager().getDefaultDisplay());
                
        Gateway.onActivityCreate(this);
        
        gameView = new ViewManager(getResources().getConfiguration());
        
        // Runs before splashImage is first used below, so a subclass can still change it.
        initGame();

        setContentView(gameView);
        
        playerNameListener = new PlayerNameInput();
        Gateway.gPlayerNameListener = playerNameListener;
        
        // When initialized is already set, the cover image is shown at once; otherwise a default
        // splash is built.
        if (FatApp.initialized)
        {
            gameView.showCover(splashImage);
            splashShown = true;
        }
        else {
            gameView.createDefaultSplash();
        }
        
        Gateway.onActivityCreated();
        
        HapticWarning.warnIfNeeded(this);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Pauses GL if the surface is still marked ready, the same way updateRunState's teardown
        // does.
        if (surfaceReady)
        {
            gameView.setGlPaused(leaving);
            surfaceReady = false;
        }
        
        Gateway.onActivityDestroy();
        
        FatApp.instance.detach(this);
        
        Gateway.gPlayerNameListener = null;
        
        destroyed = true;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // Undoes the registrations made in onResume. Audio stop is only requested here and happens
        // later on the messenger's thread.
        batteryReceiver.unregister();
        sensorManager.unregisterListener(sensorListener);
        FatApp.eventHandler.requestAudioStop();
        
        // Clearing resumed first makes updateRunState take the teardown branch.
        resumed = false;
        updateRunState();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Gateway.inputOptionsButtonPress(SystemClock.uptimeMillis() / 1000.0f);
        return false;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        FatApp.instance.onActivityResume(this);
        
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        batteryReceiver.register();
        FatApp.eventHandler.requestAudioStart();
        
        // The flag is ORed, so this check can set it but never clears it.
        FatApp.initialized |= isOtherAppRunning();
        // When initialized is set, resumed stays false, so updateRunState below tears down and
        // only the cover is shown.
        if (FatApp.initialized)
        {
            gameView.showCover(splashImage);
            splashShown = true;
        }
        else {
            resumed = true;
        }
        // Reset so that a later pause counts as user-initiated only if onUserLeaveHint fires
        // again.
        leaving = false;
        updateRunState();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        
        FatApp.instance.onActivityStart(this);
        
        started = true;
        
        // Sensor input is accepted from onStart to onStop, separately from the listener
        // registration done in onResume and onPause.
        gameView.ensureGLView();
        
        sensorListener.setSensorEnabled(true);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        
        FatApp.instance.onActivityPause(this);
        
        sensorListener.setSensorEnabled(false);
        gameView.resetSplash();
        
        started = false;
    }
    
    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Android calls this before onPause when the user leaves, so the teardown that follows
        // passes true to setGlPaused.
        leaving = true;
    }
    
    @Override
    public void onWindowFocusChanged(boolean newFocus)
    {
        super.onWindowFocusChanged(newFocus);
        // Focus gates resumeGl in updateRunState, so gaining focus can complete a resume that was
        // waiting for it.
        hasFocus = newFocus;
        updateRunState();
    }
}
