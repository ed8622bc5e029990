package com.lanberio.media.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import com.lanberio.common.DBYHelper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class wraps the AudioTrack API, use for play audio stream.
 *
 */
public class AudioPlayer {
    
    private static final String TAG = "AudioPlayer";    
    
    private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int DEFAULT_SAMPLE_RATE = 16000;    
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;    
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int DEFAULT_PLAY_MODE = AudioTrack.MODE_STREAM;    
    
    private AudioTrack mAudioTrack;
    private AudioPlayThread mPlayAudioThread;
    private boolean mIsPlayStarted = false;
    private int mMinBufferSize = 0;

    private int audioLength = 20;
    /**
     * Bounded at 20 chunks; addAudioData drops the oldest chunk to make room, so a slow consumer
     * loses old audio rather than blocking.
     */
    private ArrayBlockingQueue<byte[]> audioQueue = new ArrayBlockingQueue<byte[]>(audioLength);
    //Mark the end of the playback thread
	private volatile boolean mPlayThreadExitFlag = false;
	/**
	 * Resolved when the object is built, so DBYHelper must already hold a context at that time.
	 */
	AudioManager audioManager = (AudioManager) DBYHelper.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Start audio play with default parameters
     */
    public boolean startPlayer() {
        return startPlayer(DEFAULT_STREAM_TYPE, DEFAULT_SAMPLE_RATE,
            DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);        
    }
    
    /**
     * Start audio play
     * 
     * @param streamType  
     *        the type of the audio stream
     * @param sampleRateInHz
     *        the sample rate expressed in Hertz
     * @param channelConfig
     *        describes the configuration of the audio channels
     * @param audioFormat
     *        the format in which the audio data is represented
     * @return start play result
     */
    private boolean startPlayer(int streamType, int sampleRateInHz, int channelConfig,
        int audioFormat) {
        
        // A second start without a stop is refused, so a track is never leaked by repeated starts.
        if (mIsPlayStarted) {
            return false;
        }
        
        // The track buffer is exactly the platform minimum, which keeps latency low but makes
        // underruns more likely if writes fall behind.
        mMinBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, 
            channelConfig, audioFormat);
        if (mMinBufferSize == AudioTrack.ERROR_BAD_VALUE) {
            return false;
        }
        
        mAudioTrack = new AudioTrack(streamType, sampleRateInHz, 
            channelConfig, audioFormat, mMinBufferSize, DEFAULT_PLAY_MODE);
        
        if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return false;
        }
        try{
            // Reuses a play thread that is still set; stopPlayer clears it, so a restart creates a
            // fresh thread.
            if (mPlayAudioThread == null){
                mPlayThreadExitFlag = false; 
                mPlayAudioThread = new AudioPlayThread(); 
                mPlayAudioThread.start(); 
            }	
        }catch(Exception e){
        	return false;
        }
            audioManager.setMode(AudioManager.MODE_NORMAL);
    	mIsPlayStarted = true;
    	
        return true;
    }
    
    /**
     * Get the audio buffer size
     * 
     * @return  bufferSizeInBytes
     */    
    public int getMinBufferSize()
    {
        return mMinBufferSize;
    }
    
    /**
     * Stop audio play and release the audio track
     *
     */
    public void stopPlayer() {
        if (!mIsPlayStarted) {
            return;
        }
        
        if(mPlayAudioThread != null){
            // The thread sees the flag within about 10 to 20 ms; release below waits until it has
            // left write.
            mPlayThreadExitFlag = true;
            try {
                mPlayAudioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //signal the play thread to exit and drop the reference to it
            mPlayAudioThread = null;
        }
        
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                try {
                    mAudioTrack.stop();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }                
            }            
            mAudioTrack.release();

            // Stays true if the track was never initialised, so a later startPlayer keeps
            // returning false.
            mIsPlayStarted = false;
        }
    }

    /**
     * Adds audio data
     *
     *@param audioData
     *        audio data
     */
    public void addAudioData(byte[] audioData) {
    	// This size check followed by add is not atomic; if another producer fills the queue in
    	// between, add throws IllegalStateException.
    	if(audioQueue.size() >= audioLength){
    		audioQueue.poll();
    	}
		audioQueue.add(audioData);
    }

    /**
     * Plays queued PCM chunks on one urgent-audio-priority thread until the exit flag is set or an
     * exception occurs.
     */
    class AudioPlayThread extends Thread {  
        @Override  
        public void run() {   
            if(mAudioTrack == null){ 
                return; 
            }
            
            //set the priority of the thread
            try{
                // Failing to raise the priority is only logged; playback carries on at normal
                // priority.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            }catch(Exception e){
                Log.d(TAG, "Set play thread priority failed: " +e.getMessage());
            }
            
            try {
                mAudioTrack.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            Log.d(TAG,"audio play....");
            byte[] tmp ;
            while(true)
            {                
                if(mPlayThreadExitFlag)
                {
                    break;
                }
                try {
                	// The timed poll already waits 10 ms, so when the queue is empty the loop
                	// idles about 20 ms per pass.
                	tmp = audioQueue.poll(10,TimeUnit.MILLISECONDS);
                	if(tmp!=null){
                		Log.d("DB_debug_info", "tmp == play audio");
                		mAudioTrack.write(tmp, 0, tmp.length);
                	}else{
                		Thread.sleep(10);
                	}
				} catch (Exception e) {
					// Any error, including an interrupt, ends playback permanently, with no
					// restart.
					break;
				}
            }
            Log.d(TAG,"audio play stop....");
        } 
    }     
    
}
