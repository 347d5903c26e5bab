/*
 * Drives one MediaPlayer borrowed from a PlayerPool for a single track. The MediaPlayer is only
 * taken while the player is attached, in load or later in attach, and detach hands it back after
 * saving the position. Play, volume, looping and seek requests are stored in fields first, so they
 * survive detach and are reapplied by prepare and startPlayer. This object's monitor guards state
 * changes, and lock guards every use of the player field.
 */
package com.welletec.android.library.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.LoadListener;

import java.io.IOException;

/**
 * State 0 means free, 1 means reserved by the pool index, and 2 means loaded. attached means a
 * media player may be held from the pool.
 */
public class PooledPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener {
  
  LoadListener callback;
  PlayerPool pool;
  MediaPlayer player;
  AssetFileDescriptor fileDescriptor;
  
  volatile boolean looping;
  volatile boolean prepared;
  
  volatile boolean playRequested;
  volatile boolean attached;
  
  volatile int state = 0;
  volatile int position;
  volatile float volume = 1.0f;
  int poolIndex;
  
  boolean autoStart = true;

  Object lock = new Object();
  
  private void prepare (PlayerPool pool) {
    // If no slot is free, the player resets to state 0, so AudioPool can hand it out again.
    MediaPlayer p = pool.acquire(); 
    if (p != null) {
      synchronized (lock)
      {
        player = p;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
          // The descriptor's offset and length select the track's bytes inside the asset file, and
          // a position saved by an earlier detach is restored after preparing.
          player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
          player.prepare();
          if (position > 0) {
            player.seekTo(position);
          }
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // A play requested while detached starts here once the player is prepared.
      if (playRequested) {
        startPlayer();
      }
    }
    else {
      log("Failed to obtain a media player from the pool.");
      reset();
    }    
  }
  
  private void releasePlayer () {
    // returns the player to the pool.
    pool.release(player);
    player = null;
  }

  public PooledPlayer () {
  }

  public void cancelPlay () {
    synchronized (this)
    {
      // Acts only on a change of request. The player is paused only when attached with a loaded
      // track; otherwise, clearing the flag keeps it from starting at the next prepare.
      if (playRequested) {
        playRequested = false;
        if (attached) {
          if (state == 2) {
            pausePlayer ();
          }
        }
      }
    }
  }
  
  public void setVolume (float volume) {
    // In state 0 the value is neither stored nor applied; otherwise it is stored and applied to
    // any held player.
    if (state >= 1) {
      this.volume = volume;
      synchronized (lock) {
        if (player != null) {
          player.setVolume(this.volume, this.volume);
        }
      }
    }
  }

  public void setLooping (boolean looping) {
    if (state >= 1) {
      this.looping = looping;
      synchronized (lock) {
        if (player != null) {
          player.setLooping (this.looping);
        }
      }
    }
  }  

  public void seek (int position) {
    if (state >= 1) {
      this.position = position;
      synchronized (lock){
        if (attached && player != null) {
          player.seekTo(position);
        }
      }
      
    }
  }

  public int getPosition () {
    int rv = 0;
    // While attached, the position is refreshed from the player; otherwise the value last saved by
    // seek or stopPlayer is returned.
    if (state >= 1) {
      synchronized (lock) {
        if (attached && player != null) {
          position = player.getCurrentPosition();
        }
      }
      rv = position;
    }
    return rv;
  }

  public void requestPlay () {
    synchronized (this)
    {
      if (!playRequested) {
        playRequested = true;
        if (attached) {
          if (state == 2) {
            startPlayer ();
          }
        }
      }
    }
  }

  public void load (AssetFileDescriptor aFd, String name, PlayerPool pool, LoadListener aCallback) {
    synchronized (this)
    {
      fileDescriptor = aFd;
      // Each new track starts silent and non-looping until the caller sets these.
      setVolume(0.f);
      setLooping(false);
      callback = aCallback;
      
      prepared = false;
      position = 0;
      playRequested = false;
      
      state = 2;
      
      if (attached) {
       prepare (pool);
      }
    }
  }

  public void reset () {
    synchronized (this)
    {
      // Repeated resets do nothing; a held player goes back to the pool before state returns to 0,
      // the value findFreePlayer looks for.
      if (state != 0) {
        poolIndex = 0;
        fileDescriptor = null;
        callback = null;
        synchronized (lock) {
          if (player != null) {
            // returns the player to the pool.
            releasePlayer();
          }
        }
        state = 0;
      }
    }
  }

  void attach (PlayerPool aPool) {
    synchronized (this)
    {
      attached = true;
      if (state == 2) {
        prepare(aPool);
      }
    }
  }

  void detach () {
    synchronized (this)
    {
      attached = false;
      // stopPlayer saves the current position and returns the player, so the next attach resumes
      // from there.
      if (state == 2) {
        stopPlayer ();
      }
      notifyAll();
    }
  }

  void log (String message) {
  }
    
  void reserve (PlayerPool aPool, int index) {
    state = 1;
    
    synchronized (this)
    {
      pool = aPool;
      poolIndex = index;
    }
  }
  
  void startPlayer () {
    synchronized (lock) {
      player.setVolume(volume, volume);
      player.setLooping (looping);
      player.start();
    }
  }

  void pausePlayer () {
    synchronized (lock) {
      player.pause();
    }
  }

  void stopPlayer () {
    synchronized (lock) {
      player.setVolume(0, 0);
      position = player.getCurrentPosition();
      releasePlayer ();
    }
  }

  @Override
  public void onCompletion(MediaPlayer aPlayer) {
    synchronized (this) {
      if (state == 2) {
        synchronized (lock) {
          if (aPlayer == player)
          {
            log ("Playback completed");
            if (callback != null) {
              // With a callback, completion is reported through onPrepared with the 1-based pool
              // index; without one, the player frees itself.
              callback.onPrepared(poolIndex);  
            }
            else {
              reset ();
            }
          }          
        }
      }
    }
  }

  @Override
  public void onPrepared (MediaPlayer msp)
  {
    synchronized (this) {
      synchronized (lock) {
        if (msp == player)
        {
          log ("Player prepared");
          prepared = true;
          notifyAll ();
        }
      }
    }
  }

  @Override
  public boolean onError (MediaPlayer aPlayer, int what, int extra)
  {
    synchronized (lock) {
      if (aPlayer == player)
      {
        log ("Error");
      }
      // Returning false makes MediaPlayer go on to call onCompletion.
      return false;
    }
  }


}
