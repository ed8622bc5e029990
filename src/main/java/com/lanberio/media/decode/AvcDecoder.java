/*
 * Decodes H.264 ("video/avc") data into a Surface using a MediaCodec started in the constructor.
 * Callers put encoded chunks into the shared static YUVQueue, and startDecodeThread runs a
 * DecodeRunnable that feeds them to the codec. StopThread ends that loop, joins the thread and
 * then stops and releases the codec. The runnable reaches the codec, the running flag and the
 * timestamp helper through package-level access.
 */
package com.lanberio.media.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class AvcDecoder {
    private static int yuvqueuesize = 10;
    /**
     * Static, so every decoder instance shares this one queue; its capacity is fixed at 10 entries
     * when the class loads.
     */
    public static ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(yuvqueuesize);
    private static final String TAG = "AvcDecoder";
    private H264Callback cb;
    MediaCodec mediaCodec;
    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    public byte[] configbyte;
    private byte[] sps;
    private byte[] pps;
    private int width = 320;
    private int height = 240;
    private int framerate = 15;
    private int biterate = width * height * 5;
    byte[] m_info = null;
    private byte[] yuv420 = null;
    private int m_framerate = 15;

    /**
     * Returns a timestamp in microseconds: 132 plus the frame index times 1000000 divided by
     * m_framerate, using integer division; frame 3 at 15 fps gives 132 + 200000 = 200132.
     */
    final long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / m_framerate;
    }

    public AvcDecoder(Surface surface) {
        String mime = "video/avc";
        try {
            mediaCodec = MediaCodec.createDecoderByType(mime);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime,
                    width, height);
            // Passing the surface makes output buffers render there when they are released with
            // true; flags 0 configures a decoder rather than an encoder.
            mediaCodec.configure(mediaFormat, surface, null, 0);
            mediaCodec.start();

        } catch (IOException e) {
            System.out.println("decode-------->"+e.getMessage());
            e.printStackTrace();
        }

    }

    public volatile boolean isRunning = false;
    private Thread decodeThread;

    /**
     * Clears the flag and waits for the decode thread to leave its codec calls before releasing
     * the codec.
     */
    public void StopThread() {
        isRunning = false;
        if (decodeThread != null) {
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        stopDecode();
    }

    private void stopDecode() {
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDecodeThread() {
        // Set before the thread starts, so a StopThread right after this is not undone.
        isRunning = true;
        decodeThread = new Thread(new DecodeRunnable(this));
        decodeThread.start();

    }


    public interface H264Callback {
        public void onPreviewFrame(byte[] data, int size, boolean isKeyFrame);
    }
}
