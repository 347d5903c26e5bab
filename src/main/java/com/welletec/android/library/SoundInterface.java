/*
 * Serves native sound code through the @NativeUse methods, which take 1-based sample ids and
 * 0-based channel indices, mapping them onto a SoundPool from FatApp.audioFactory. The constructor
 * sizes the channel and sample arrays from the configuration's format. A channel state of 0 means
 * free and 1 means claimed by obtainUnusedPlayer; pause, resume and stop act only at 2 or above.
 * Native code obtains a player, then plays on it. release stops all sounds and drops the arrays,
 * so it must be the last call.
 */
package com.welletec.android.library;

import android.util.Log;

import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.SoundConfig;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundFormat;
import com.welletec.android.library.audiostub.SoundPool;

public class SoundInterface
{
    SoundPool device;
    
    SoundFormat limits;
    
    /**
     * One entry per channel, indexed directly by the native side from 0 to channels-1.
     */
    SoundChannel[] players;
    SoundSample[] sounds;
    
    /**
     * Parallel to sounds: entry i holds the name of the data loaded for id i+1.
     */
    String[] soundNames;
    
    @NativeUse
    SoundInterface(int[] configuration)
    {
        SoundConfig config = new SoundConfig(configuration);
        
        limits = config.format;
        
        players = new SoundChannel[limits.channels];
        for (int p = 0; p < players.length; p++)
            players[p] = new SoundChannel(this);
        
        // Native sample ids run from 1 to soundCount.
        sounds = new SoundSample[config.format.soundCount];
        soundNames = new String[config.format.soundCount];
        
        device = FatApp.audioFactory.createSoundPool(config);
    }
    
    void log(String msg)
    {
        Log.i("SIt", msg);
    }

    boolean isStopped(int index)
    {
        return players[index].isStopped();
    }

    
    /*
     * Native interface:
     */
    
    @NativeUse
    void bufferData(int id, SoundDataProxy data)
    {
        // Shifts to a 0-based index and ignores ids out of range, so id 1 fills slot 0 and id 0 is
        // dropped.
        id -= 1;
        if (id < 0 || id >= sounds.length)
            return;
        
        // Null data unloads the slot and clears its name; a slot that is already empty stays
        // empty.
        if (data == null)
        {
            if (sounds[id] != null)
            {
                soundNames[id] = null;
                sounds[id].unload();
                sounds[id] = null;
            }
            return;
        }
        
        soundNames[id] = data.mName;
        // Loads the data through the pool and keeps the result together with the data it came
        // from.
        sounds[id] = new SoundSample(this, device, device.load(data), data);
    }
    
    @NativeUse
    int[] getLimits()
    {
        // Order matters to the native side: channels, sound count, buffer size.
        return new int[] { limits.channels, limits.soundCount, limits.bufferSize };
    }
    
    @NativeUse
    synchronized boolean hasStopped(int index)
    {
        // Free players (state 0 or below) count as stopped without asking the channel; any other
        // state asks it.
        return players[index].state <= 0 ? true : isStopped(index);
    }
    
    @NativeUse
    synchronized int obtainUnusedPlayer()
    {
        // Scans from channel 0, so it returns the lowest free or reclaimable index and marks it
        // claimed; -1 means none was found.
        for (int i = 0; i < limits.channels; i++)
        {
            // A player whose playback has ended is reclaimed here before the free check; a claimed
            // one (state 1) has not played yet and keeps its claim.
            if (players[i].state != 0 && players[i].state != 1 && isStopped(i))
            {
                players[i].state = 0;
            }
            
            if (players[i].state == 0)
            {
                players[i].state = 1;
                return i;
            }
        }
        
        log("Failed to find unused player");
        return -1;
    }
    
    @NativeUse
    synchronized void pause(int index)
    {
        // Pause sound player:
        if (players[index].state >= 2)
        {
            players[index].sample.sound.pause(players[index].handle);
            players[index].playing = false;
        }
    }
    
    @NativeUse
    synchronized boolean play(int index, int effect)
    {
        // Shifts to a 0-based index. An unknown or unloaded effect frees the player (state 0) and
        // returns false.
        effect -= 1;
        if (effect >= 0 && effect < sounds.length && sounds[effect] != null)
        {
            players[index].start(sounds[effect]);
            
            int n = limits.channels;
            int handle = players[index].handle;
                    
            // Stops any other started channel that holds the same handle as the one just started,
            // so one handle belongs to one channel at a time.
            for (int i = 0; i < n; i++)
            {
                if (i != index && players[i].state > 0 && players[i].handle == handle)
                {
                    players[i].stop();
                }
            }
            return true;
        }
        players[index].state = 0;
        return false;
    }
    
    @NativeUse
    void release()
    {
        if (device != null)
            device.stopAll();
        
        players = null;
        sounds = null;
        soundNames = null;
    }
    
    @NativeUse
    synchronized void resume(int index)
    {
        // Resume paused sound player:
        if (players[index].state >= 2)
        {
            players[index].sample.sound.resume(players[index].handle);
            players[index].playing = true;
        }
    }
    
    @NativeUse
    synchronized void setLooping(int index, boolean state)
    {
        players[index].setLooping(state);
    }
    
    @NativeUse
    synchronized void setRate(int index, float rate)
    {
        players[index].setRate(rate);
    }
    
    @NativeUse
    synchronized void setVolume(int index, float volume)
    {
        players[index].setVolume(volume);
    }
    
    @NativeUse
    synchronized void stop(int index)
    {
        // Stop playing, release player:
        if (players[index].state >= 2)
        {
            players[index].sample.sound.stop(players[index].handle);
            // Trigger complete state:
            players[index].state = 0;
        }
    }

    @NativeUse
    void waitOnBuffer(int index)
    {
        // Takes the same 1-based id as bufferData and plays the sample directly, not through a
        // channel.
        index -= 1;
        if (index >= 0 && index < sounds.length && sounds[index] != null)
            sounds[index].play();
    }
}
