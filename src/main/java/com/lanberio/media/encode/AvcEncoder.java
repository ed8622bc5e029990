/*
 * Builds and starts an H.264 MediaCodec encoder in the constructor from the given size, frame rate
 * and bit rate, with a static bounded queue for incoming frames. NV21ToNV12 reorders a frame's
 * chroma bytes into the semi-planar layout the codec is configured for. computePresentationTime
 * turns a frame count into a timestamp at the stored frame rate.
 */
package com.lanberio.media.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * H.264 encoder of camera frames (NV21 in YUVQueue), the twin of AvcDecoder; EncodeRunnable does
 * the work on its own thread.
 */
public class AvcEncoder {
	/**
	 * Static, so every encoder shares this one queue, which holds at most 10 frames.
	 */
	public static ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<byte[]>(10);
	final int TIMEOUT_USEC = 12000;
	boolean isRuning = false;
	int m_width;
	int m_height;
	int m_framerate;
	MediaCodec mediaCodec;
	byte[] configbyte;

	public AvcEncoder(int width, int height, int framerate, int bitrate) throws IOException {
		m_width = width;
		m_height = height;
		m_framerate = framerate;
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
		// A key frame is requested every second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		mediaCodec = MediaCodec.createEncoderByType("video/avc");
		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mediaCodec.start();
	}

	/** NV21 (VU interleaved) to NV12 (UV interleaved). */
	void NV21ToNV12(byte[] nv21, byte[] nv12, int width, int height) {
		int frameSize = width * height;
		System.arraycopy(nv21, 0, nv12, 0, frameSize);
		// The chroma plane is frameSize / 2 bytes of pairs, and each pair is swapped; for a 4x2
		// frame, frameSize is 8 and j takes the values 0 and 2.
		for (int j = 0; j < frameSize / 2; j += 2) {
			nv12[frameSize + j] = nv21[frameSize + j + 1];
			nv12[frameSize + j + 1] = nv21[frameSize + j];
		}
	}

	long computePresentationTime(long frameIndex) {
		// Multiplying before dividing keeps precision: frame 50 at 25 fps gives 132 + 50000000 /
		// 25 = 2000132.
		return 132 + frameIndex * 1000000 / m_framerate;
	}
}
