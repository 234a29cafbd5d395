package com.garvonix.ritmoblock.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.garvonix.ritmoblock.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MediaPlayer for background music. Fade effects change its volume from daemon Timer
 * threads, so actualVolume and the player are also touched off the calling thread.
 */
public class MusicManager {
	
	public static int DEFAULT_FADEOUT = 500;

	private final Context context;
	private final MediaPlayer mediaPlayer;
	private final float volume;
	private boolean makeLoop = false;
	private int loopPosition = 0;
	private int actualVolume = 0;
	private boolean isLoaded = false;
	private boolean isPaused = false;
	
	/**
	 * MusicManager - put like attribute in the main class and invoke his method in the corresponding
	 * Activity's methods 
	 * Responsible to manage the loading an execution of Music.
	 * @param Contex context - reference to the current application context
	 */
	public MusicManager(final Context context) {
		this.isLoaded = false;
		this.context = context;		
		this.mediaPlayer = new MediaPlayer();
		final AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    // Stream volume as a fraction, read once at construction. For example, 7 of 15 gives about
	    // 0.47. Later changes to the system volume are not picked up.
	    this.volume = (float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC)/mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    
	    mediaPlayer.setVolume(this.volume, this.volume);
	    //set music loop
	    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	        @Override
	        public void onCompletion(MediaPlayer player) {
	            // Loops only while enabled and the loop point lies before the track end. Playback
	            // restarts at loopPosition rather than at 0.
	            if (makeLoop && (mediaPlayer.getDuration() > loopPosition)) {
	            	mediaPlayer.seekTo(loopPosition);
	            	mediaPlayer.start();
	            }			
	        }
	    });
	}
	
	/**
	 * destroy - Free all Music resources 
	 */
	public void destroy(){
		this.isLoaded = false;
		//Free Music resources
		if (mediaPlayer == null)
			return;
		try{
			mediaPlayer.release();
		}catch(Exception e){
			Log.e("PlayMusic: Error " + e.getMessage());
		}
	}
	
	/**
	 * loadMusic - Load Music from file 
	 * @param String file to load
	 * @return boolean
	 */
	public boolean loadMusic(String musicFile) {
		try {
			// The player is not reset first, so this only succeeds while it is still idle. Any
			// exception is logged and gives false.
			this.mediaPlayer.setDataSource(musicFile);
			this.mediaPlayer.prepare();
			this.isLoaded = true;
			return true; 
		} catch (Exception e) {
			Log.e("MusicManager: Error loading file [" + musicFile + "]. Error [" + e.getMessage() + "]");
			return false;
		}
	}

	/**
	 * loadMusicFromAssets - Load Music from asset folder 
	 * @param String file name to load
	 * @return boolean
	 */
	public boolean loadMusicFromAssets(String assetFileName) {
		//File is located in 'Assets folder'
		try (AssetFileDescriptor afd = this.context.getAssets().openFd(assetFileName)) {
			// setDataSource is only accepted in the idle state, so any previous track is cleared
			// first.
			this.mediaPlayer.reset();
			try{
				// On an IllegalStateException the player is reset once more and the call is
				// retried. A second failure falls through to the outer catch.
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}catch(IllegalStateException e){
				//Retry once after another reset
				this.mediaPlayer.reset();
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			this.mediaPlayer.prepare();
			this.isLoaded = true;
			return true;
		} catch (Exception e) {
			Log.e("MusicManager: Error loading file from assets [" + assetFileName + "]. Error [" + e.getMessage() + "]");
			return false;
		}
	}
	
	/**
	 * unloadMusic - Unload Music file
	 */
	public void unloadMusic() {
		// Only stops and rewinds. The data source stays set on the player.
		stopMusic();
		this.isLoaded = false;
	}
	
	/**
	 * isMusicLoaded
	 * @return if exist a Music loaded
	 */
	public boolean isMusicLoaded(){
		return this.isLoaded;
	}
	
	/**
	 * isPaused
	 * @return if is Paused
	 */
	public boolean isPaused(){
		return this.isPaused;
	}
	
	/**
	 * enableLoopFromPosition - Enable Loop feature from a Milliseconds position
	 * @param int position in that is make the Loop
	 */
	public void enableLoopFromPosition(int position) {
		this.loopPosition =  position;
		this.makeLoop = true;
	}
	
	/**
	 * disableLoop - Disable Loop feature
	 */
	public void disableLoop() {
		this.makeLoop = false;
	}
	
	/**
	 * playMusic - Starts Music playing
	 */
	public void playMusic() {
		if (mediaPlayer == null)
			return;
		try{
			// A stopped player must be prepared again before start, so each call plays from 0
			// whatever the previous state.
			mediaPlayer.stop();
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			this.isPaused = false;
		}catch(Exception e){
			Log.e("PlayMusic: Error " + e.getMessage());
		}
	}
	
	/**
	 * pauseMusic - Pause Music
	 */
	public void pauseMusic() {
		if (mediaPlayer == null)
			return;
		try{
			mediaPlayer.pause();
			this.isPaused = true;
		}catch(Exception e){
			Log.e("PlayMusic: Error " + e.getMessage());
		}
	}

	/**
	 * resumeMusic - Resume Music
	 */
	public void resumeMusic() {
		if (mediaPlayer == null)
			return;
		try{
			mediaPlayer.start();
			this.isPaused = false;
		}catch(Exception e){
			Log.e("PlayMusic: Error " + e.getMessage());
		}
	}
	
	/**
	 * stopMusic - Stop Music playing
	 */
	public void stopMusic() {
		if (mediaPlayer == null)
			return;
		try{			
			mediaPlayer.stop();
			// Prepared again after stop so that a later start or resumeMusic is accepted.
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
			this.isPaused = false;
		}catch(Exception e){
			Log.e("PlayMusic: Error " + e.getMessage());
		}
	}

	/**
	 * makeFadeIn - Make a Music FadeIn effect
	 * @param int duration of Fadein 
	 */
	public void makeFadeIn(int duration){
		if (mediaPlayer == null)
			return;
		// The fade runs on the 0 to 100 scale, one step per tick. If duration is 0 or less, no
		// timer runs and the volume stays at 0.
		updateVolume(0.0f);
		this.actualVolume = 0;
		if(!mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
		if (duration > 0){
			final Timer timer = new Timer(true);
			final TimerTask task = new TimerTask(){
				@Override
				public void run() {
					actualVolume = actualVolume + 1;
					updateVolume(actualVolume);
					if (actualVolume >= 100) {
						timer.cancel();
						timer.purge();
					}
				}
			};
			// Tick period for 100 steps. For example, 500 ms gives 5 ms per step. Durations under
			// 100 ms round to 0 and are raised to 1 ms.
			int period = duration / 100;
			if (period == 0)
				period = 1;
			timer.schedule(task, period, period);
		}
	}
	
	/**
	 * makeFadeOutAndPlayNext - When the previous song fade out, start playing other.
	 * @param int duration of Fadeout in milliseconds
	 * @param String fileaName - name of the file
	 * @param boolean loop - if need track loop
	 * @param int loopPosition - loop position 
	 */
	public void makeFadeOutAndPlayNext(int duration, final String fileName, final boolean loop, final int loopPosition){
		if (mediaPlayer == null)
			return;
		updateVolume(this.volume);
		// Starts the fade from the current level on the 0 to 100 scale. For example, 0.47
		// truncates to 47 steps.
		this.actualVolume = (int) (this.volume * 100);
		// With nothing playing there is nothing to fade, so the next track is loaded and started
		// at once.
		if(!mediaPlayer.isPlaying()){
			//load and play if there is a file
			if (loadMusicFromAssets(fileName)){
				disableLoop();
				if (loop){
					this.enableLoopFromPosition(loopPosition);
				}
				this.playMusic();
			}
			return;
		}
		// While playing, a duration of 0 or less does nothing: no fade and no switch.
		if (duration > 0){
			final Timer timer = new Timer(true);
			// The Handler binds to the calling thread's Looper, so the next track is loaded and
			// started there, not on the timer thread. The caller needs a Looper.
			final Handler handler = new Handler() {			
	            @Override
	            public void handleMessage(Message mesg) {
	                super.handleMessage(mesg);
					//load and play if there is a file
					if (loadMusicFromAssets(fileName)){
						disableLoop();
						if (loop){
							enableLoopFromPosition(loopPosition);
						}
						// The fade left the player silent, so full stream volume is restored
						// before playback.
						updateVolume(volume);
						playMusic();
					}
	            }
			};
			final TimerTask task = new TimerTask(){
				@Override
				public void run() {
					actualVolume = actualVolume - 1;
					updateVolume(actualVolume);
					if (actualVolume <= 0) {
						if (mediaPlayer.isPlaying())
							stopMusic();
						timer.cancel();
						timer.purge();
						// Sent only after the stop, so the reload never overlaps the old track.
						handler.sendEmptyMessage(0);
					}
				}
			};
			int period = duration / 100;
			if (period == 0)
				period = 1;
			timer.schedule(task, period, period);
		}		
	}

	/**
	 * makeFadeOutAndPause
	 * Fade out and pause the music in the moment finished
	 * @param int duration in milliseconds
	 */
	public void makeFadeOutAndPause(int duration){
		if (mediaPlayer == null)
			return;
		updateVolume(this.volume);
		this.actualVolume = (int) (this.volume * 100);
		if(!mediaPlayer.isPlaying()){
			return;
		}
		if (duration > 0){
			final Timer timer = new Timer(true);		
			final TimerTask task = new TimerTask(){
				@Override
				public void run() {
					actualVolume = actualVolume - 1;
					updateVolume(actualVolume);
					if (actualVolume <= 0) {
						if (mediaPlayer.isPlaying())
							mediaPlayer.pause();
						timer.cancel();
						timer.purge();
					}
				}
			};
			int period = duration / 100;
			if (period == 0)
				period = 1;
			timer.schedule(task, period, period);
		}		
	}
	
	/**
	 * isPlaying - Retorna true si la musica esta en ejecucion
	 * @return true si esta en ejecución.
	 */
	public boolean isPlaying(){
		if (mediaPlayer == null)
			return false;
		try {
			// MediaPlayer throws IllegalStateException in invalid states, for example after
			// release. That case is reported as not playing.
			return mediaPlayer.isPlaying();
		}catch(Exception e){ 
			return false;
		} 
	}
	
	/**
	 * updateVolume - Update the player volume 
	 * Needed to software SoundFade effects
	 * @param float value to set
	 */
	private void updateVolume(float value){
		if (mediaPlayer == null)
			return;
		this.mediaPlayer.setVolume(value, value);
	}
	
	/**
	 * updateVolume
	 * @param int - Needed for software SoundFade effects
	 */
	private void updateVolume(int value){
		// Maps 0 to 100 onto a log curve: 0 gives 0, 50 gives 1 - ln50/ln100 ≈ 0.15, and 100 gives
		// log(0), which is negative infinity, so the result is clamped to 1.
		float volValue = 0;
		if (mediaPlayer == null)
			return;
		if(value < 0) {
			value = 0;
		} else if(value > 100) { 
			value = 100;
		}
		volValue = 1.0f - (float)Math.log(100 - value)/(float)Math.log(100);
		if(volValue<0) {
			volValue = 0;
		} else if(volValue>1) { 
			volValue = 1;
		}
		this.mediaPlayer.setVolume(volValue, volValue);
	}

}
