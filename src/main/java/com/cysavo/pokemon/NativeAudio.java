/*
 * Plays game audio from the APK's res/ assets or from http URLs, using one SoundPool for short
 * effects and two single-slot MediaPlayers, one for background music and one for a separate
 * teaching voice. Effects are cached per name in mSoundIds, and the first request for a name only
 * starts loading it, while the pool's load-complete listener plays each sample as soon as it is
 * ready. Remote effects are first saved under the FileUtils root, and a background DownThread
 * reports back through a Handler so loading resumes on the thread that requested it. The two
 * players are replaced on each play call, released when they finish, and paused and resumed
 * together by onPause and onResume.
 */
package com.cysavo.pokemon;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/*
 * 实现了所有的播放函数
 */
public class NativeAudio {
	AssetManager mAssets;
	MediaPlayer mMusic;
	MediaPlayer mTech;
	SoundPool mSound;
	/**
	 * Maps a request name (asset name or URL) to its pool id; -1 means loading is pending or
	 * failed, so the name is never loaded twice.
	 */
	HashMap<String, Integer> mSoundIds;
	Handler mTimer;
	
	public void stopMusic(){
		if(mMusic != null){
			Log.i("NativeAudio", "stopMusic");
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
	}
	public void stopTech(){
		if(mTech != null){
			Log.i("NativeAudio", "stopteach");
			mTech.stop();
			mTech.release();
			mTech = null;
		}
	}
	public NativeAudio(AssetManager assets){
		mAssets = assets;
		// At most 8 effects sound at once on the music stream.
		mSound = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
		mSoundIds = new HashMap<String, Integer>();
		mTimer = new Handler();
		mSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				Log.i("NativeAudio", "play sound id:" + sampleId);
				// Plays every loaded sample once at full volume, so a first request is heard
				// without its own volume, and background downloads also play when they arrive.
				soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
			}
		});
		
	}
	
	// Downloads a sound in the background and reports the result on the creating thread
	class DownThread extends Thread{
		String mUrl;
		String mFileName;
		Handler mHandler;
		public DownThread(String url){
			mUrl = url;
			mFileName = url.substring(url.lastIndexOf('/'));
			// Created in the constructor, so it is bound to the looper of the thread calling
			// playSound and handleMessage runs back on that thread.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					onSoundDownload(mUrl, mFileName, msg.what);
				}
			};
		}

		@Override
		public void run() {
			HttpDownloader httpDownloader = new HttpDownloader();
			Log.i("NativeAudio", "begin download " + mUrl);
			int result = httpDownloader.downFile(mUrl, mFileName);
			// The message's what carries downFile's code: -1 failed, 0 saved, 1 already present.
			mHandler.sendEmptyMessage(result);
		}
	}
	
	// Loads the downloaded file into the pool under its url
	void onSoundDownload(String url, String fn, int result){
		// Only a fresh download is loaded; with any other code the -1 placeholder remains, so the
		// name is never played.
		if(result == 0){
			Log.i("NativeAudio", "download finish. playSound " + url + " file: " + FileUtils.FileName(fn));
			int soundId = mSound.load(FileUtils.FileName(fn), 0);
			mSoundIds.remove(url);
			mSoundIds.put(url, soundId);
			
		}
	}
	
	// The first call loads the sound (played once loaded); later calls play the cached id
	public void playSound(String name, float volume){
		Log.i("NativeAudio", "playSound " + name);
		if(!mSoundIds.containsKey(name)){
			if(name.startsWith("http")){
				// The placeholder makes later calls skip the download while it is still running.
				mSoundIds.put(name, -1);
				String fileName = name.substring(name.lastIndexOf('/'));
				if(FileUtils.isFileExist(fileName)){
					int soundId = mSound.load(FileUtils.FileName(fileName), 1);
					mSoundIds.remove(name);
					mSoundIds.put(name, soundId);
				}
				else{
					DownThread thread = new DownThread(name);
					thread.start();
				}
			}
			else{
				try{
					AssetFileDescriptor afd = mAssets.openFd("res/" + name);
					int id = mSound.load(afd, 1);
					mSoundIds.put(name, id);
					afd.close();
					Log.i("NativeAudio", "load sound id:" + id);
				}
				catch(IOException e){
					Log.e("NativeAudio", "load sound " + name + " failed: " + e.getMessage());
					mSoundIds.put(name, -1);
				}
			}
		}
		else{
			int id = mSoundIds.get(name);
			// Skips names whose entry is still -1 from a pending download or a failed load.
			if(id > 0){
				Log.i("NativeAudio", "play sound id:" + id);
				mSound.play(id, volume, volume, 1, 0, 1.0f);
			}
		}
	}
	
	public void playTeach(String name, float volume){
		Log.i("NativeAudio", "playTech " + name);
		if(mTech != null){
			stopTech();
		}
		// Any previous voice was released above, so only one voice plays at a time.
		mTech = new MediaPlayer();
		mTech.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mTech.setVolume(volume, volume);
		mTech.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopTech();
			}
		});
		
		try{
			if(name.startsWith("http")){
				mTech.setDataSource(name);
				// prepare() is synchronous, so a URL source blocks the caller until enough data is
				// buffered.
				mTech.prepare();
				mTech.start();
			}
			else{
				AssetFileDescriptor afd = mAssets.openFd("res/" + name);
				mTech.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mTech.prepare();
				mTech.start();
				afd.close();
			}
		}
		catch(IOException e){
			Log.e("NativeAudio", "player tech " + name + " failed: " + e.getMessage());
			// The player is released and cleared so later calls and onResume see no voice.
			mTech.release();
			mTech = null;
		}
	}
	
	public void playMusic(String name, boolean loop){
		Log.i("NativeAudio", "playMusic " + name);
		if(mMusic != null){
			stopMusic();
		}
		mMusic = new MediaPlayer();
		mMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopMusic();
			}
		});
		try{
			if(name.startsWith("http")){
				mMusic.setDataSource(name);
				mMusic.prepare();
				// Looping is set after prepare and before start.
				mMusic.setLooping(loop);
				mMusic.start();
			}
			else{			
				AssetFileDescriptor afd = mAssets.openFd("res/" + name);
				mMusic.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mMusic.prepare();
				mMusic.setLooping(loop);
				mMusic.start();
				afd.close();
			}
		}
		catch(IOException e){
			Log.e("NativeAudio", "player music " + name + " failed: " + e.getMessage());
			mMusic.release();
			mMusic = null;
		}
	}
	
	public void onResume(){
		// Only players still held are restarted; stopped and finished ones were already nulled.
		if(mMusic != null){
			mMusic.start();
		}		
		if(mTech != null){
			mTech.start();
		}
	}
	
	public void onPause(){
		if(mMusic != null){
			mMusic.pause();
		}
		if(mTech != null){
			mTech.pause();
		}
	}		
}
