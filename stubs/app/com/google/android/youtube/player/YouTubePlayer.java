// Stand-in for the YouTube Android Player API's YouTubePlayer (not available here): the player and
// listener members the app uses; YouTubePlayerView gives a player that reports a video's end.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	/** Loads the video and plays it: reports its end. */
	void loadVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		UNKNOWN
	}
}
