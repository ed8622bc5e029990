/*
 * Runs the decode loop for one AvcDecoder on its own thread. While the decoder's flag is set, it
 * takes the next queued chunk, copies it into a codec input buffer with a rising presentation
 * time, then drains and renders every output buffer that is ready at that moment. When the queue
 * is empty it sleeps 20 ms.
 */
package com.lanberio.media.decode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

class DecodeRunnable implements Runnable {

    final AvcDecoder decoder;

    DecodeRunnable(AvcDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
        byte[] input = null;
        long frameIndex = 0;
        while (decoder.isRunning) {
            if (AvcDecoder.YUVQueue.size() > 0) {
                input = AvcDecoder.YUVQueue.poll();
                ByteBuffer[] inputBuffers = decoder.mediaCodec.getInputBuffers();
                // Timeout -1 blocks until an input buffer is free, so the loop can stall here
                // while the codec is busy.
                int inputBufferIndex = decoder.mediaCodec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    final long computePresentationTime = decoder.computePresentationTime(frameIndex);
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(input);
                    decoder.mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, computePresentationTime, 0);
                    frameIndex++;
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Timeout 0 polls without waiting; a negative index, including the codec's status
                // codes, ends the drain for this pass.
                int outputBufferIndex = decoder.mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                while (outputBufferIndex >= 0) {
                    decoder.mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = decoder.mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
