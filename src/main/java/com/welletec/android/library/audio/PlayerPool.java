/*
 * Keeps one PooledPlayerSlot per player in the inherited monitor's checks and hands out their
 * MediaPlayers. acquire returns the first player whose slot moves from 32 to 48, or null, and
 * release moves the matching slot from 48 to 64 and recycles it.
 */
package com.welletec.android.library.audio;

import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.ActivationListener;
import com.welletec.android.library.audiostub.BaseAudioItem;
import com.welletec.android.library.audiostub.RetentionCheck;

public class PlayerPool extends BaseAudioItem {
  
  public PlayerPool (ActivationListener activationListener, int count) {
    super(activationListener, count);
    for (int i = 0; i < count; i++) {
      monitor.checks[i] = new PooledPlayerSlot (this);
    }
  }
  
  public MediaPlayer acquire () {
    MediaPlayer rv = null;
    
    for (RetentionCheck rc : monitor.checks) {
      PooledPlayerSlot slot = (PooledPlayerSlot)rc;
      
      // compareAndSet makes the claim atomic, so two callers cannot get the same player.
      if (slot.state.compareAndSet(32, 48)) {
        rv = slot.player;
        break;
      }
    }
    
    return rv;
  }
  
  public void release(MediaPlayer player) {
    for (RetentionCheck rc : monitor.checks) {
      PooledPlayerSlot slot = (PooledPlayerSlot)rc;
      
      if (slot.player == player) {
        boolean ok = slot.state.compareAndSet(48, 64);
        assert (ok);
        
        if (ok) {
          slot.recycle();
        }
      }
    }
  }
}
