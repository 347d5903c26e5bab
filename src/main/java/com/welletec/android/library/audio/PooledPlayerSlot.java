/*
 * Holds one MediaPlayer for a PlayerPool. check creates it and sets state 32, cancel releases it
 * and sets 0, and recycle stops and resets a returned player before setting 32 again. Its own
 * listeners do nothing; recycle reinstalls them so the previous borrower stops getting events.
 */
package com.welletec.android.library.audio;

import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.RetentionCheck;

class PooledPlayerSlot extends RetentionCheck implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    final PlayerPool owner;
    public MediaPlayer player;
    
    PooledPlayerSlot (PlayerPool aOwner) {
        owner = aOwner;
    }
    
    public void recycle() {
      player.setOnPreparedListener(this);
      player.setOnCompletionListener(this);
      player.setOnErrorListener(this);
      if (player.isPlaying()) {
        player.stop();
      }

      // get things ready for us to pull one from the pool
      state.set(65);
      player.reset ();
      state.set(32);
    }
    
    @Override
    public boolean check() {
      player = new MediaPlayer();
      player.setOnPreparedListener(this);
      player.setOnCompletionListener(this);
      player.setOnErrorListener(this);
      
      // we're good to go
      state.set(32);
      return true;
    }

    @Override
    public boolean cancel() {
      player.release();
      player = null;
      
      state.set(0);

      return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
      return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}
