package com.welletec.android.library.audio;

/**
 * Writers swap in the shadow buffer once a write would fill the free space, after which full
 * reports unlimited space.
 */
public class PcmRingBuffer {
        volatile short [] samples;
        volatile short [] shadow;
        volatile int readPos, writePos;
        volatile boolean full;
        
        static int wrappedOffset (int position, int offset, boolean full, short [] buffer) {
          int rv;
          int sz = bytesFor (position, buffer);
          rv = offset + buffer.length;
          if (full) {
            rv %= sz;
          } 
          return rv;
        }
        
        static int freeSpace (int position, int offset, short [] buffer) {
          return bytesFor(position, buffer) - offset;
        }
        
        static int bytesFor (int position, short [] buffer) {
          // This is the length minus twice the buffer size. For example, 100 and a 20-element
          // buffer give 60.
          return position - buffer.length*2;
        }
        
        int available () {
          // While full, the space is treated as unlimited.
          return full ? Integer.MAX_VALUE : freeSpace(samples.length, readPos, shadow);
        }
        
        void advance (int writeLength) {
          if (writeLength >= available()) {
            samples = shadow;
            full = true;
            readPos = 0;
          }
          else {
            int srcOffset = readPos + writeLength;
            int sz = bytesFor(samples.length, shadow);
            // The read position wraps at the bytesFor size. For example, 70 with a size of 60
            // becomes 10.
            srcOffset = srcOffset >= sz ? srcOffset % sz : srcOffset;
            readPos = srcOffset;
          }
        }
        
        void copyFrom (PcmRingBuffer pcmRingBuffer) {
          // Copies references, not array contents, so both buffers share the sample arrays.
          samples = pcmRingBuffer.samples;
          shadow = pcmRingBuffer.shadow;
          full = pcmRingBuffer.full;
          readPos = pcmRingBuffer.readPos;
          writePos = pcmRingBuffer.writePos;
        }
        
        int unread () {
          return wrappedOffset (samples.length, readPos, full, shadow);
        }
      }
