/*
 * Plays one YouTube video and, when it ends, passes the same ad's question data on to the question
 * screen. onCreate copies the intent extras into fields and starts the player view with this
 * activity as callback. onInitializationSuccess registers the state listener and loads the key,
 * and onVideoEnded forwards the saved fields. A player error shows a toast and closes without
 * opening any question.
 */
package vn.syvavia.iclever;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video of the LINK extra; when it ends the question screen
 * (Activity_ViewPager_Confirm) opens with ID, QUES, HAVEQUES and ANS, as PlayVideoActivity does.
 */
public class Activity_YoutubeView extends YouTubeFailureRecoveryActivity
    implements YouTubePlayer.PlayerStateChangeListener
{
  private YouTubePlayerView playerView;
  private String videoKey;
  private String question;
  private String answer;
  private int haveQuestion;
  private int videoId;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_youtubeview);
    // LINK must be non-null and hold "v=", because getVideoKey searches it directly.
    videoKey = getVideoKey(getIntent().getStringExtra("LINK"));
    videoId = getIntent().getIntExtra("ID", 0);
    question = getIntent().getStringExtra("QUES");
    answer = getIntent().getStringExtra("ANS");
    haveQuestion = getIntent().getIntExtra("HAVEQUES", 0);
    ((TextView) findViewById(R.id.youtube_title)).setText(getIntent().getStringExtra("TITLE"));
    playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
    playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
  }

  /** The id after "v=" up to the next '&' (youtube.com/watch?v=ID&...). */
  private static String getVideoKey(String link)
  {
    int start = link.indexOf("v=") + 2;
    int end = link.indexOf('&', start);
    return end < 0 ? link.substring(start) : link.substring(start, end);
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
      boolean wasRestored)
  {
    player.setPlayerStateChangeListener(this);
    // A restored player keeps its own video and position, so loading the video again would restart
    // it.
    if (!wasRestored)
    {
      player.loadVideo(videoKey);
    }
  }

  @Override
  protected YouTubePlayer.Provider getPlayerProvider()
  {
    return playerView;
  }

  @Override
  public void onVideoEnded()
  {
    Intent intent = new Intent(this, Activity_ViewPager_Confirm.class);
    intent.putExtra("ID", videoId);
    intent.putExtra("QUES", question);
    intent.putExtra("HAVEQUES", haveQuestion);
    intent.putExtra("ANS", answer);
    // Finishing first takes the player off the back stack, so going back from the question screen
    // does not return to it.
    finish();
    startActivity(intent);
  }

  @Override
  public void onError(YouTubePlayer.ErrorReason reason)
  {
    Toast.makeText(getBaseContext(), "Không xem được video, vui lòng thử quảng cáo khác",
        Toast.LENGTH_LONG).show();
    finish();
  }
}
