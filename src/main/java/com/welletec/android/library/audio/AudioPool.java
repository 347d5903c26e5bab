/*
 * Serves music for a fixed range. load opens a track's asset descriptor into the first empty track
 * slot, and prepare reserves a free PooledPlayer and has it load that track. The player number it
 * returns (array index plus one) is what the volume, looping, pause, resume, seek and position
 * calls take. As the activation listener of its registered PlayerPool, it attaches every player
 * when the pool starts and detaches them when it stops. init resets all players, unregisters the
 * pool and closes every open descriptor.
 */
package com.welletec.android.library.audio;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.ActivationListener;
import com.welletec.android.library.audiostub.AudioItem;
import com.welletec.android.library.audiostub.LoadListener;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.library.audiostub.MusicRange;

public class AudioPool implements MusicPool, ActivationListener {

  AssetFileDescriptor [] descriptors;
  String [] names;
  /**
   * Guards players and count against the pool's start and stop callbacks.
   */
  final Object lock = new Object();
  final PlayerPool pool;
  int count;
  
  PooledPlayer [] players;
  
  @Override
  public void init() {
    synchronized (lock) {
    
      for (PooledPlayer player : players) {
        player.reset();
      }
      count = 0;
      players = null;
    }
    
    FatApp.audioFactory.unregister(pool);
    

    for (AssetFileDescriptor descriptor : descriptors) {
      if (descriptor != null) {
        MusicDataProxy.closeFd(descriptor);
      }
    }
    
    descriptors = null;
    names = null;
  }

  @Override
  public int load(MusicDataProxy proxy) {
    AssetFileDescriptor aFd = proxy.openFd();
    // descriptors.length means "no slot": it stays when the descriptor fails to open or every slot
    // is full, and in the full case the new descriptor is closed. For example, with 4 slots all
    // taken the result is 4.
    int index = descriptors.length;
    
    if (aFd != null) {
      for (int i = 0; i < descriptors.length; i++) {
        if (descriptors[i] == null) {
          descriptors[i] = aFd;
          names[i] = proxy.mFilename;
          
          index = i;
          break;
        }
      }
      if (index == descriptors.length) {
        MusicDataProxy.closeFd(aFd);
      }
    }
    
    return index;
  }

  @Override
  public int prepare(int index, LoadListener callback) {
    // Stays 0 when the index is out of range, no player is free or the slot is empty; otherwise it
    // is index plus one, so player 0 is reported as 1.
    int rv = 0;
    if (index >= 0 && index < descriptors.length) {
      int player = findFreePlayer ();
      if (player >= 0) {
        AssetFileDescriptor fd = descriptors[index];
        if (fd != null) {

          players[player].load(fd, names[index], pool, callback);
          rv = player + 1;
        } else {
          // Nothing to load, so the reserved player is freed again.
          players[player].reset();
        }
      }
    }    
    return rv;
  }

  @Override
  public void unload(int index) {
    if (index >= 0 && index < descriptors.length) {
      AssetFileDescriptor fd = descriptors[index];
      if (fd != null) {
        MusicDataProxy.closeFd(fd);
        descriptors[index] = null;
      }
    }    
  }

  @Override
  public void release(int playerIndex) {
    // Player numbers are 1-based, matching prepare's result; 0 or anything above count is ignored.
    if (playerIndex > 0 && playerIndex <= count) {
      players[playerIndex-1].reset();
    }
    
  }

  @Override
  public void setVolume(int playerIndex, float volume) {
    if (playerIndex > 0 && playerIndex <= count) {
      players[playerIndex-1].setVolume(volume);
    }
    
  }

  @Override
  public void setLooping(int playerIndex, boolean looping) {
    if (playerIndex > 0 && playerIndex <= count) {
      players[playerIndex-1].setLooping(looping);
    }
    
  }

  @Override
  public void resume(int playerIndex) {
    if (playerIndex > 0 && playerIndex <= count) {
      players[playerIndex-1].requestPlay();
    }
    
  }

  @Override
  public void pause(int playerIndex) {
    if (playerIndex > 0 && playerIndex <= count) {
      players[playerIndex-1].cancelPlay();
    }
    
    
  }

  @Override
  public void seekTo(int playerIndex, int position) {
    if (playerIndex > 0 && playerIndex <= count) {
      players[playerIndex-1].seek(position);
    }
    
  }

  @Override
  public int getCurrentPosition(int playerIndex) {
    if (playerIndex > 0 && playerIndex <= count) {
      return players[playerIndex-1].getPosition();
    }
    // An invalid player number reads as position 0.
    return 0;
  }

  @Override
  public void onStarted(AudioItem sender) {
    synchronized (lock) {
      for (int i = 0; i < count; i++) {
        if (players[i] != null) {
          // Each player gets the started pool; one that already holds a loaded track then takes a
          // media player from it.
          players[i].attach ((PlayerPool)sender);
        }      
      }
    }
  }

  @Override
  public void onStopped(AudioItem sender) {
    synchronized (lock) {
      for (int i = 0; i < count; i++) {
        if (players[i] != null) {
          players[i].detach ();
        }      
      }
    }
  }
  
  public AudioPool(MusicRange range) {
    // One player for each of the range's players, and one descriptor slot for each of its
    // tracks.
    count = range.playerCount;
    players = new PooledPlayer[count];
    for (int i = 0; i  < count; i++) {
      players[i] = new PooledPlayer ();
    }
    
    // The pool gets the same count, giving one media player slot per PooledPlayer.
    FatApp.audioFactory.register(pool = new PlayerPool(this, count));
    descriptors = new AssetFileDescriptor [range.trackCount];
    
    names = new String [range.trackCount];
  }

  void log (String message) {
    Log.i("PWPool", message);
  }
  
  int findFreePlayer () {
    for (int i = 0; i < count; i++) {
      if (players[i].state == 0) {
        // Reserving before returning sets state 1, so the next search skips this player; the
        // stored index is 1-based.
        players[i].reserve(pool, i+1);
        return i;
      }
    }
    log ("Failed to find unused player");
    return -1;
  }

}
