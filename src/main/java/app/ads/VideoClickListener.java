/*
 * Click listener for a video play view. When the view's video is not playing, a click resumes and
 * restarts it; clicks during playback do nothing.
 */
package app.ads;

import android.view.View;

import com.unity3d.ads.android.video.UnityAdsVideoPlayView;

public final class VideoClickListener implements View.OnClickListener
{
	private UnityAdsVideoPlayView videoView = null;
	
	public VideoClickListener(UnityAdsVideoPlayView videoPlayView)
	{
		this.videoView = videoPlayView;
	}

	@Override
	public final void onClick(View view)
	{
		if (!UnityAdsVideoPlayView.getVideoView(this.videoView).isPlaying())
		{
			UnityAdsVideoPlayView.resumeVideo(this.videoView);
			UnityAdsVideoPlayView.restartVideo(this.videoView);
		}
	}
}
