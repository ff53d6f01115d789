/*
 * Plays a video named by intent extras, using controls and state from Activity_VideoView. A
 * playback error shows a toast and closes the screen. When playback completes it stops the player,
 * resets the seek bar and moves to Activity_ViewPager_Confirm, carrying the video id and question
 * data it received. Playback starts right away by clicking the play button once the encoded URL is
 * set.
 */
package vn.syvavia.iclever;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;

public class PlayVideoActivity extends Activity_VideoView
{

	@Override	
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	String title = 
    			getIntent().getStringExtra("TITLE");
    	String link = 
    			getIntent().getStringExtra("LINK");

    	// Missing ID and HAVEQUES extras default to 0.
    	videoId = getIntent().getIntExtra("ID",0);
    	
    	question = getIntent().getStringExtra("QUES");
    	answer = getIntent().getStringExtra("ANS");
    	haveQuestion = getIntent().getIntExtra("HAVEQUES",0);
    	
    	videoView.setOnErrorListener(new 
    			MediaPlayer.OnErrorListener() 
    	{	
			public boolean onError(MediaPlayer mp, 
					int what, int extra)
			{
				Toast.makeText(
						getBaseContext(), 
						"Không xem được video, vui lòng thử quảng cáo khác", 
						Toast.LENGTH_LONG).show();
				finish();
				
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener and open the confirm screen.
				return true;
			}
		});
    	
    	videoView.setOnCompletionListener(new 
    			MediaPlayer.OnCompletionListener() 
    	{	
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				// Clearing the path and both seek bar progress values leaves the player idle
				// before the screen closes.
				currentPath = null;
		        videoView.stopPlayback();
		        seekBar.setProgress(0);
		        seekBar.setSecondaryProgress(0);	     
		        
		        if (!ready)
		        {
		            ready = true;
		        }

		    	// Forwards the same ID, QUES, HAVEQUES and ANS extras that started this screen.
		    	Intent intent = new Intent(PlayVideoActivity.this,
		    			Activity_ViewPager_Confirm.class);
		    	intent.putExtra("ID", videoId);
		    	intent.putExtra("QUES", question);
		    	intent.putExtra("HAVEQUES", haveQuestion);
		    	intent.putExtra("ANS", answer);		    	
		    	finish();
		    	startActivity(intent);
			}
		});
    	
    	titleText.setText(title);    	   	 
    	titleText.setSelected(true);
    	titleText.requestFocus();
    	videoUrl = 
    	            URLEncoder.encode(link).replace("%3A", ":").replace("%2F", "/").replace("+", "%20");
    	
    	// Called on the UI thread, so this runs at once: it needs videoUrl set above before the
    	// play click.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				playButton.performClick();
				setControlsVisibility(View.VISIBLE);			
			}
		});
    	
    }
    
    private String question;
    private String answer;
    private int haveQuestion;
    private int videoId;
    
	public void onStart()
    {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	
    protected void onSaveInstanceState (Bundle outState) 
    {
    	super.onSaveInstanceState(outState);
    }
    
    protected void onRestoreInstanceState (Bundle savedInstanceState) 
    {
    	super.onRestoreInstanceState(savedInstanceState);
    }
}
