/*
 * Handles load completion for MusicQueuePlayer, acting only when it is the newest callback and the
 * prepared stream is the current one; older callbacks and other streams are ignored. It releases
 * that stream and advances the queue. If advanceIndex reports another entry, it calls prepareNext
 * and then turns looping off for currentId.
 */
package com.welletec.android.library;

import com.welletec.android.library.audiostub.LoadListener;

class MusicQueueCallback implements LoadListener
{
    final MusicQueuePlayer queuePlayer;
    
    int generation;
    
    MusicQueueCallback(MusicQueuePlayer owner)
    {
        queuePlayer = owner;
        // Each callback takes the next number, so older callbacks no longer match.
        generation = ++queuePlayer.callbackCount;
    }
    
    @Override
    public void onPrepared(int streamId)
    {
        if (generation == queuePlayer.callbackCount && streamId == queuePlayer.currentId)
        {
            queuePlayer.backend.release(streamId);
            
            queuePlayer.advance();
            
            if (queuePlayer.advanceIndex())
            {
                // Prepare next track:
                queuePlayer.prepareNext();
                
                queuePlayer.backend.setLooping(queuePlayer.currentId, false);
            }
        }
    }
}
