/*
 * Prepared listener that stores the ready player on the video play view, applies any pending mute
 * request and then starts the video.
 */
package app.ads;

import android.media.MediaPlayer;

import com.unity3d.ads.android.UnityAdsDeviceLog;
import com.unity3d.ads.android.video.UnityAdsVideoPlayView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{        
	private UnityAdsVideoPlayView videoView;

	public VideoPreparedListener(UnityAdsVideoPlayView videoPlayView)
	{
		this.videoView = videoPlayView;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer)
	{
		UnityAdsDeviceLog.entered();
		UnityAdsVideoPlayView.setPlayer(this.videoView, mediaPlayer);

		// A mute asked for before preparation is applied here: the view is marked muted, and the
		// player stored just above gets 0 volume on both its left and right channels.
		if (UnityAdsVideoPlayView.isMuteAsked(this.videoView))
		{
			UnityAdsVideoPlayView.setMuted(this.videoView);
			UnityAdsVideoPlayView.getPlayer(this.videoView).setVolume(0.0F, 0.0F);
		}

		UnityAdsVideoPlayView.startVideo(this.videoView);
	}      
}
