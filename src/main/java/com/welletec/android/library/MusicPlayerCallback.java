package com.welletec.android.library;

import com.welletec.android.library.audiostub.LoadListener;

class MusicPlayerCallback implements LoadListener
{
    final MusicPlayer player;
    
    int generation;
    
    MusicPlayerCallback(MusicPlayer owner)
    {
        player = owner;
        // Each callback takes a new number; only the newest one can act.
        generation = ++player.callbackCount;
    }
    
    @Override
    public void onPrepared(int streamId)
    {
        // Stale callbacks, from an older number or a different stream, are ignored.
        if (generation == player.callbackCount && streamId == player.streamId)
        {
            // Stop stream if it's still active:
            player.streamId = 0;
            player.playState.state = 0;
            player.playState.position = 0;
            player.backend.release(streamId);
        }
    }
}
