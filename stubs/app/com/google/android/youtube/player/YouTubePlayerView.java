// Stand-in for the YouTube Android Player API's YouTubePlayerView (not available here): an empty view
// whose initialize() hands the listener a player that plays nothing and reports, on the main looper,
// a loaded video's end.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Succeeds at once, inside initialize. The YouTube API reports its result later.
		listener.onInitializationSuccess(this, new Player(), false);
	}

	private static class Player implements YouTubePlayer {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private PlayerStateChangeListener listener;

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void loadVideo(String videoId) {
			handler.post(new Runnable() {
				public void run() {
					if (listener != null)
						listener.onVideoEnded();
				}
			});
		}
	}
}
