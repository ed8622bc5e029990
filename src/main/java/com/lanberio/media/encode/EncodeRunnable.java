/*
 * Runs the encode loop for one AvcEncoder. Each pass takes a frame from the shared queue, converts
 * it with NV21ToNV12 into a new buffer, queues it to the codec with a presentation time taken from
 * a counter, and then drains the encoded output. Output flagged as codec config is kept in the
 * encoder's configbyte, and key-frame output is copied after those config bytes into a new array.
 * When no frame is pending the thread sleeps 500 ms.
 */
package com.lanberio.media.encode;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.util.Log;

import java.nio.ByteBuffer;

class EncodeRunnable implements Runnable {

    final AvcEncoder encoder;

    EncodeRunnable(AvcEncoder encoder) {
        this.encoder = encoder;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // The thread sets the running flag itself on entry, and the loop continues until some
        // other code clears it.
        encoder.isRuning = true;
        byte[] input = null;
        long pts = 0;
        byte[] outData = null;
        while (encoder.isRuning) {
            if (AvcEncoder.YUVQueue.size() > 0) {
                input = AvcEncoder.YUVQueue.poll();
                // Sized for a 4:2:0 frame of width*height*3/2 bytes; for example, 320x240 gives
                // 115200.
                byte[] yuv420sp = new byte[encoder.m_width * encoder.m_height * 3 / 2];
                encoder.NV21ToNV12(input, yuv420sp, encoder.m_width, encoder.m_height);
                input = yuv420sp;
                outData = input;
            }

            // outData is cleared only after its frame is queued, so a frame that fails to reach an
            // input buffer is retried on the next pass.
            if (outData != null) {
                try {
                    long startMs = System.currentTimeMillis();
                    ByteBuffer[] inputBuffers = encoder.mediaCodec.getInputBuffers();
                    ByteBuffer[] outputBuffers = encoder.mediaCodec.getOutputBuffers();
                    int inputBufferIndex = encoder.mediaCodec.dequeueInputBuffer(-1);
                    if (inputBufferIndex >= 0) {
                        long presentationTime = encoder.computePresentationTime(pts);
                        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                        inputBuffer.clear();
                        inputBuffer.put(outData);
                        encoder.mediaCodec.queueInputBuffer(inputBufferIndex, 0, outData.length, presentationTime, 0);
                        outData = null;
                        pts++;
                    }
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputBufferIndex = encoder.mediaCodec.dequeueOutputBuffer(bufferInfo, encoder.TIMEOUT_USEC);
                    while (outputBufferIndex >= 0) {
                        Log.i("AvcEncoder", "Get H264 Buffer Success! flag = " + bufferInfo.flags + ",pts = " + bufferInfo.presentationTimeUs);
                        ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                        byte[] outData0 = new byte[bufferInfo.size];
                        outputBuffer.get(outData0);
                        // Compared by equality, so only buffers whose flags are exactly 2 (codec
                        // config) or exactly 1 (key frame) take these branches.
                        if (bufferInfo.flags == 2) {
                            encoder.configbyte = new byte[bufferInfo.size];
                            encoder.configbyte = outData0;
                        } else if (bufferInfo.flags == 1) {
                            byte[] keyframe = new byte[bufferInfo.size + encoder.configbyte.length];
                            System.arraycopy(encoder.configbyte, 0, keyframe, 0, encoder.configbyte.length);
                            System.arraycopy(outData0, 0, keyframe, encoder.configbyte.length, outData0.length);
                        }
                        encoder.mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = encoder.mediaCodec.dequeueOutputBuffer(bufferInfo, encoder.TIMEOUT_USEC);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                try {
                    // Sleeps half a second whenever no frame is waiting.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
