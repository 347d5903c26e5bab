package com.welletec.android.library.audio;

/**
 * Writers swap in the silence buffer once a write would reach the end of the sound, after which it
 * loops and reports unlimited space.
 */
public class PcmRingBuffer {
        volatile short [] samples;
        volatile short [] silence;
        volatile int readPos, writePos;
        volatile boolean looping;
        
        static int wrappedOffset (int length, int offset, boolean looping, short [] buffer) {
          int rv;
          int sz = soundLength (length, buffer);
          rv = offset + buffer.length;
          if (looping) {
            rv %= sz;
          } 
          return rv;
        }
        
        static int remaining (int length, int offset, short [] buffer) {
          return soundLength(length, buffer) - offset;
        }
        
        static int soundLength (int length, short [] buffer) {
          // This is the length minus twice the buffer size. For example, 100 and a 20-element
          // buffer give 60.
          return length - buffer.length*2;
        }
        
        int available () {
          // While looping, the space is treated as unlimited.
          return looping ? Integer.MAX_VALUE : remaining(samples.length, readPos, silence);
        }
        
        void advance (int writeLength) {
          if (writeLength >= available()) {
            samples = silence;
            looping = true;
            readPos = 0;
          }
          else {
            int srcOffset = readPos + writeLength;
            int sz = soundLength(samples.length, silence);
            // The read position wraps at the sound length. For example, 70 with a size of 60
            // becomes 10.
            srcOffset = srcOffset >= sz ? srcOffset % sz : srcOffset;
            readPos = srcOffset;
          }
        }
        
        void copyFrom (PcmRingBuffer pcmRingBuffer) {
          // Copies references, not array contents, so both buffers share the sample arrays.
          samples = pcmRingBuffer.samples;
          silence = pcmRingBuffer.silence;
          looping = pcmRingBuffer.looping;
          readPos = pcmRingBuffer.readPos;
          writePos = pcmRingBuffer.writePos;
        }
        
        int unread () {
          return wrappedOffset (samples.length, readPos, looping, silence);
        }
      }
