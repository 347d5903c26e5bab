package com.welletec.android.library;

/**
 * Per-track settings; a state and position of 0 mean no active stream.
 */
class MusicTrackState
{
    final MusicPlayer player;
    
    int state;
    float volume;
    boolean looping;
    
    int position;
    
    MusicTrackState(MusicPlayer owner)
    {
        player = owner;
        state = 0;
        volume = 1.0f;
        looping = false;
        
        position = 0;
    }

}
