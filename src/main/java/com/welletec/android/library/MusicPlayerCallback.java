package com.welletec.android.library;

import com.welletec.android.library.audiostub.LoadListener;

class MusicPlayerCallback implements LoadListener
{
    final MusicPlayer player;
    
    int playerId;
    
    MusicPlayerCallback(MusicPlayer owner)
    {
        player = owner;
        // Each callback takes a new position number; only the newest one can act.
        playerId = ++player.position;
    }
    
    @Override
    public void onPrepared(int ticket)
    {
        // Stale callbacks, from an older position or a different stream, are ignored.
        if (playerId == player.position && ticket == player.streamId)
        {
            // Stop stream if it's still active:
            player.streamId = 0;
            player.playState.sourceId = 0;
            player.playState.handle = 0;
            player.backend.release(ticket);
        }
    }
}
