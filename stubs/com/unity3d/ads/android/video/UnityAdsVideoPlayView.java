// Stand-in for the Unity Ads SDK's video play view: a VideoView, the prepared MediaPlayer and the completion listener.
package com.unity3d.ads.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

public class UnityAdsVideoPlayView {
	private final VideoView video;
	private final MediaPlayer.OnCompletionListener listener;
	/** The ad asks to play without sound. */
	private final boolean mute;
	private MediaPlayer player;
	/** Sound is off. */
	public boolean muted;

	public UnityAdsVideoPlayView(Context context, MediaPlayer.OnCompletionListener listener, boolean mute) {
		this.video = new VideoView(context);
		this.listener = listener;
		this.mute = mute;
	}

	public static void setPlayer(UnityAdsVideoPlayView view, MediaPlayer player) {
		view.player = player;
	}

	public static VideoView getVideoView(UnityAdsVideoPlayView view) {
		return view.video;
	}

	public static boolean isMuteAsked(UnityAdsVideoPlayView view) {
		return view.mute;
	}

	public static void setMuted(UnityAdsVideoPlayView view) {
		view.muted = true;
	}

	public static MediaPlayer getPlayer(UnityAdsVideoPlayView view) {
		return view.player;
	}

	/** Starts the video. */
	public static void startVideo(UnityAdsVideoPlayView view) {
		view.video.start();
	}

	/** Resumes the video after a pause. */
	public static void resumeVideo(UnityAdsVideoPlayView view) {
		view.video.resume();
	}

	/** Starts the video again. */
	public static void restartVideo(UnityAdsVideoPlayView view) {
		view.video.start();
	}

	/** The video is over: playback stops. */
	public static void stopPlayback(UnityAdsVideoPlayView view) {
		view.video.stopPlayback();
	}

	public static MediaPlayer.OnCompletionListener getCompletionListener(UnityAdsVideoPlayView view) {
		return view.listener;
	}
}
