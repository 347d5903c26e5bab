package com.welletec.android.library;

/**
 * Per-track settings; sourceId and handle of 0 mean no active stream.
 */
class MusicTrackState
{
    final MusicPlayer player;
    
    int sourceId;
    float volume;
    boolean looping;
    
    int handle;
    
    MusicTrackState(MusicPlayer owner)
    {
        player = owner;
        sourceId = 0;
        volume = 1.0f;
        looping = false;
        
        handle = 0;
    }

}
