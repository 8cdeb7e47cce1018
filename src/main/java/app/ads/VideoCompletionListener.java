/*
 * Completion listener that first stops playback on the video play view. It then forwards the
 * completion event, with the same player, to the view's own completion listener.
 */
package app.ads;

import android.media.MediaPlayer;

import com.unity3d.ads.android.video.UnityAdsVideoPlayView;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
	private UnityAdsVideoPlayView videoView = null;
	
	public VideoCompletionListener(UnityAdsVideoPlayView videoPlayView)
	{
		this.videoView = videoPlayView;
	}

	@Override
	public final void onCompletion(MediaPlayer mp)
	{
		UnityAdsVideoPlayView.stopPlayback(this.videoView);
		UnityAdsVideoPlayView.getCompletionListener(this.videoView).onCompletion(mp);
	}
}
