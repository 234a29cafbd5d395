/*
 * Wraps an Android SoundPool that plays short sound effects on the music stream. The constructor
 * builds the pool at once, with its stream limit picked by API level. Each load method returns the
 * pool's sample id, or -1 when loading throws, and unLoadSound and playSound quietly ignore that
 * -1. Playback volume is taken from the system music volume at the moment of each play call.
 */
package com.garvonix.ritmoblock.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.garvonix.ritmoblock.util.Log;

import java.io.IOException;

public class SoundManager {
	
	/**
	 * Most streams the pool may play at the same time on API level 14 or below.
	 */
	private final int AUDIO_MAX_SOUND_SAME_TIME_2_3 = 8;
	private final int AUDIO_MAX_SOUND_SAME_TIME_4_0 = 16;
	private final int AUDIO_QUALITY = 100;
	private final int AUDIO_SOUND_PRIORITY = 1;
	
    private SoundPool soundPool;
    private Context context = null;
    public static final float SPEED_NORMAL = 1.0f;
    public static final int NO_LOOP = 0;  // Don't loop    

    public SoundManager(Context context) {
		this.context = context;
		createSoundPool();
	}
    
    private void createSoundPool() {
        // ICE_CREAM_SANDWICH is API level 14, so only level 15 and above get 16 streams.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			//perform the audioPool depending Android API Level
			soundPool = new SoundPool(AUDIO_MAX_SOUND_SAME_TIME_4_0,
					AudioManager.STREAM_MUSIC, AUDIO_QUALITY); //API Level above 14
		}else{
			soundPool = new SoundPool(AUDIO_MAX_SOUND_SAME_TIME_2_3,
					AudioManager.STREAM_MUSIC, AUDIO_QUALITY); //API Level 14 or below
		}
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
    }
    
    public void releaseAllSounds(){    	
    	if (this.soundPool == null)
    		return;
        soundPool.release();
    }
    
    public void destroy(){
    	releaseAllSounds();
    }
    
    public int loadSound(String fileName) {
    	// Stays -1 if load throws, which callers treat as "no sound".
    	int soundID = -1;
    	try {
    		soundID = soundPool.load(fileName, AUDIO_SOUND_PRIORITY);
    	}catch(Exception e){
    		Log.e("Sound Manager: Error in load Audio File [" + fileName + "]: Error:[" + e.getMessage() + "]");
    	}
    	return soundID;
    }
    public int loadSoundFromAssets(String fileName) {
    	int soundID = -1;
    	AssetManager assetManager = context.getAssets();
		// The descriptor is closed once load returns; only IOException is caught here.
		try (AssetFileDescriptor assetDesc = assetManager.openFd(fileName)) {
	    	soundID = soundPool.load(assetDesc, AUDIO_SOUND_PRIORITY);
		} catch (IOException e) {
			Log.e("Sound Manager: Error in load Audio File from assets [" + fileName + "]: Error:[" + e.getMessage() + "]");
		}
    	return soundID;
    }    
    
    public int loadSound(int idFile) {
    	int soundID = -1;
    	try {
    		soundID = soundPool.load(context, idFile, AUDIO_SOUND_PRIORITY);
    	}catch(Exception e){
    		Log.e("Sound Manager: Error in load Audio File from resource [" + String.valueOf(idFile) + "]: Error:[" + e.getMessage() + "]");
    	}
    	return soundID;
    }
    
    public void unLoadSound(int soundID){
    	if (soundID == -1 || this.soundPool == null)
    		return;
    	soundPool.unload(soundID);
    }
    
    public void playSound(int soundID, int loop, float rate){
    	if (soundID==-1 || this.soundPool == null)
    		return; //No sound loaded
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: music stream at 7 of max 15 gives 7/15, about 0.47, for both channels; reading
        // it on each call follows volume changes.
        float volume = actualVolume / maxVolume;
        // In SoundPool, loop 0 plays once (NO_LOOP) and -1 repeats forever; rate 1.0
        // (SPEED_NORMAL) is normal speed, valid from 0.5 to 2.0.
        soundPool.play(soundID, volume, volume, AUDIO_SOUND_PRIORITY, loop, rate);
    }

}
