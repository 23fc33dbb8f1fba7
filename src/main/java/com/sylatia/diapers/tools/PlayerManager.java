/*
 * Plays a sound from a URI through one shared MediaPlayer on the music stream, and switches audio
 * routing for the speakerphone. The first Activity passed creates the instance. Creating it sets
 * the audio mode and raises the music volume to maximum, so obtaining the manager changes device
 * audio settings. stop and isPlaying act on the same player that play uses.
 */
package com.sylatia.diapers.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;

public class PlayerManager {

	private static PlayerManager playerManager;

	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private Activity activity;

	public static PlayerManager getPlayerManager(Activity activity) {
		if (playerManager == null) {
			synchronized (PlayerManager.class) {
				playerManager = new PlayerManager(activity);
			}
		}

		return playerManager;
	}

	private PlayerManager(Activity activity) {
		this.activity = activity;
		initAudioManager();
		initMediaPlayer();

	}

	private void initMediaPlayer() {

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

	}

	private void initAudioManager() {
		audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);

		// MODE_IN_COMMUNICATION exists from API 11 (HONEYCOMB). Older devices get MODE_IN_CALL and
		// the ring stream's maximum as the music volume.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					AudioManager.FLAG_PLAY_SOUND);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					audioManager
							.getStreamMaxVolume(AudioManager.STREAM_RING),
					AudioManager.FLAG_PLAY_SOUND);
		}

	}

	public void play(String path, OnCompletionListener onCompletionListener) {
		try {
			// reset() returns the player to the idle state, the only state that accepts
			// setDataSource, so one player can play path after path.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(activity, Uri.parse(path));
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// start() is legal only once the player is prepared, and prepareAsync returns
					// at once, so starting waits for this callback.
					mediaPlayer.start();
				}
			});

			mediaPlayer.setOnCompletionListener(onCompletionListener);

		} catch (IOException e) {
			// On an IOException nothing plays and the caller is not told.
			e.printStackTrace();
		}

	}

	public void stop() {
		if (isPlaying()) {
			mediaPlayer.stop();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void setSpeakerphoneOn(boolean on) {
		try {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			Class<?> audioSystemClass = Class
					.forName("android.media.AudioSystem");
			// The hidden AudioSystem method is looked up before either branch. If the lookup
			// fails, the exception is caught and neither the on path nor the off path runs.
			Method setForceUse = audioSystemClass.getMethod("setForceUse",
					int.class, int.class);
			if (on) {
				audioManager.setMicrophoneMute(false);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				setForceUse.invoke(null, 0, 0);

				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
