/*
 * Plays the stream named by videoUrl in a VideoView with its own overlay of play and back buttons,
 * seek bar, time labels and title. onCreate wires the views and starts two timers whose tasks hop
 * onto the UI thread. A one-second task moves the seek bar and time labels, and a three-second
 * task updates the buffer bar and hides the overlay unless onTouchEvent has set touched since the
 * previous tick. playVideo starts or resumes the stream, while the lifecycle methods pause it,
 * save its position and restart it on resume. The back button flips the requested orientation, and
 * onConfigurationChanged switches the video box between a fullscreen landscape fill and a centred
 * portrait strip two thirds as tall as it is wide.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_VideoView extends Activity implements OnSeekBarChangeListener {
	protected VideoView videoView;
	protected RelativeLayout clipLayout;
	/**
	 * Length in milliseconds as last read from the VideoView; -1 means not yet known, and both
	 * timer tasks and playVideo refresh it.
	 */
	protected int duration;
	protected SeekBar seekBar; 
	protected ImageButton playButton, backButton;
	protected ProgressBar progressBar;
	public TextView currentTimeText,durationText;
	protected String currentPath;
	protected boolean ready;
	/**
	 * Playback position in milliseconds, saved by onPause only while the video is playing and
	 * sought to by onResume; it stays 0 until the first such pause.
	 */
	private int savedPosition;
	private RelativeLayout controller;
	/**
	 * Each Timer runs its task on its own background thread, which is why the tasks pass their
	 * view work to runOnUiThread; both are cancelled in onDestroy.
	 */
	private Timer bufferTimer,progressTimer;
	private TimerTask bufferTask,progressTask;
	/**
	 * Same view as clipLayout, since both are read from R.id.xemclip; its layout params set the
	 * size of the video box.
	 */
	private RelativeLayout videoContainer;
	private FrameLayout titleFrame;
	TextView titleText;
	/**
	 * Screen size read in onCreate and read again by the portrait path of onConfigurationChanged.
	 */
	private DisplayMetrics metrics;
	/**
	 * Set by the prepared listener; until then onTouchEvent returns false instead of passing the
	 * event to the default handling.
	 */
	private boolean prepared;
	/**
	 * An empty or null value here makes playVideo show a toast and start nothing.
	 */
	String videoUrl = "rtsp://203.0.113.42/VOD/sample_video.3gp";
	/**
	 * Reports the visible span of the activity to the analytics tracker; activityStart here pairs
	 * with activityStop in onStop.
	 */
	@Override
	public void onStart() 
	{
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() 
	{
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this); 
	}
	/**
	 * Set by onTouchEvent and cleared by the three-second task, so the overlay hides on the first
	 * tick that finds no touch since the tick before, which is 3 to 6 seconds after the last
	 * touch.
	 */
	boolean touched = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		videoView = (VideoView) findViewById(R.id.videoview);
		duration = -1;
		progressBar = (ProgressBar) findViewById(R.id.progress_video22);
		currentTimeText = (TextView) findViewById(R.id.textview_cur_timevideo);
		durationText = (TextView) findViewById(R.id.textview_timevideo);
		controller = (RelativeLayout) findViewById(R.id.controller);
		clipLayout = (RelativeLayout) findViewById(R.id.xemclip);
		progressBar.setVisibility(View.VISIBLE);
		playButton = (ImageButton) findViewById(R.id.bt_play_video);
		backButton = (ImageButton) findViewById(R.id.bt_back_play_video);
		videoContainer = (RelativeLayout) findViewById(R.id.xemclip);
		titleFrame = (FrameLayout) findViewById(R.id.tv_tenvideo_view);
		titleText = (TextView) findViewById(R.id.tv_tenvideo_view_text);
		final Drawable playDrawable = getResources().getDrawable(R.drawable.play); 
		final Drawable pauseDrawable =	getResources().getDrawable(R.drawable.pause);
		// The button starts out showing pause because onResume, which follows onCreate, begins
		// playback without a click.
		playButton.setImageDrawable(pauseDrawable);
		// The loading spinner, shown from creation, stays until the stream is prepared, and only
		// from then on do touches reach the default handling.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("mp.getDuration() : ",mp.getDuration()+"");
				prepared = true;
				progressBar.setVisibility(View.GONE);
			}
		});
		// Toggles playback: a playing video is paused and the icon switches to play; otherwise
		// playVideo either resumes the loaded path or loads it.
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(videoView != null && videoView.isPlaying()){					
					playButton.setImageDrawable(playDrawable); 
					videoView.pause();
				}else{
					playButton.setImageDrawable(pauseDrawable);
					playVideo();
				}
			}
		});
		// Swaps the requested orientation: landscape goes to portrait, and any other requested
		// value goes to landscape.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		seekBar = (SeekBar) findViewById(R.id.seekbarVideo);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setClickable(false);
		
		bufferTimer = new Timer();
		bufferTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (videoView != null) {
							duration = videoView.getDuration();
							int buffer = videoView.getBufferPercentage();
							// The secondary progress stops changing here once either the bar or
							// the reported buffer reaches 100, and is not set while the length is
							// -1.
							if(seekBar.getSecondaryProgress()!=100 && buffer!=100 && duration != -1  )
								seekBar.setSecondaryProgress(buffer);
						}
						// hide the controls unless the screen was touched since the last tick
						if (!touched) {
							setControlsVisibility(View.GONE);
						} else {
							touched = false;
						}
					}
				});
			}
		};
		bufferTimer.scheduleAtFixedRate(bufferTask, 3000, 3000);
		
		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (videoView != null) {
							duration = videoView.getDuration();
							int currentPosition = videoView.getCurrentPosition();
							int buffer = videoView.getBufferPercentage();
							if( currentPosition!=-1&& duration != -1  ) {
								seekBar.setSecondaryProgress(buffer);
								// Progress is a percentage of the length: 30000 ms into a 120000
								// ms clip gives 30000/120000*100 = 25.
								int temp = (int) ((float) videoView.getCurrentPosition()/(float)duration*(float)100);
								seekBar.setProgress(temp);
							}
							// The labels update every second even while the length is -1, which
							// formatTime shows as 00:00 because -1/1000 is 0 in long division.
							currentTimeText.setText(formatTime(videoView.getCurrentPosition()+""));
							durationText.setText(formatTime(duration+""));
						}
					}
				});
			}
		};
		progressTimer.scheduleAtFixedRate(progressTask, 1000, 1000);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);	
		// The box is as wide as the screen and two thirds as tall, centred vertically: a 720x1280
		// screen gives 720x480 with a top margin of (1280-480)/2 = 400.
		LayoutParams lp = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels*2/3);
		lp.setMargins(0, (metrics.heightPixels-metrics.widthPixels*2/3)/2, 0, 0);
		videoContainer.setLayoutParams(lp);
	}
	/**
	 * Turns a millisecond count given as decimal text into MM:SS, or HH:MM:SS from one hour up,
	 * dropping the sub-second part, so 3725000 gives 01:01:05 and 65000 gives 01:05; text that is
	 * not a number makes Long.valueOf throw NumberFormatException.
	 */
	private static String formatTime(String millisecond) {
	    long mili = Long.valueOf(millisecond);
	    String finalTimerString = "";
	    String secondsString = "";
	    String minutesString = "";
	    String hoursString = "";
	    mili = mili/1000;
	    
	    int hours = (int)( mili / (3600));
	    int minutes = (int)((mili - (3600*hours)) / 60);
	    int seconds = (int)(mili - (3600*hours) - (minutes*60));
	    
	    // Prepending 0 to seconds if it is one digit
	    if(seconds  < 10){ 
	        secondsString = "0" + seconds;
	    }else{
	        secondsString = secondsString + seconds;
	    }

	    if(minutes  < 10){ 
	        minutesString = "0" + minutes;
	    }else{
	        minutesString = minutesString + minutes;
	    }

	    if(hours  < 10){ 
	        hoursString = "0" + hours;
	    }else{
	        hoursString = hoursString + hours;
	    }

	    // Hours are printed only when non-zero, so anything under 3600 seconds comes out as MM:SS.
	    if(hours > 0){
	        finalTimerString = hoursString + ":" + minutesString + ":" +secondsString;
	    }else{
	        finalTimerString = minutesString + ":" + secondsString;
	    }
	        
	    return finalTimerString;
	}
	/**
	 * A path equal to currentPath only resumes the loaded stream, while a new path is loaded and
	 * remembered first; the duration read right after setVideoURI can still be -1 because
	 * preparation completes later in the prepared listener, and the timers refresh it.
	 */
	final void playVideo() {
		try {
			String path = this.videoUrl;
			Log.d("VideoViewDemo", "path: " + path);
			if (path == null || path.length()==0 ) {
				Toast.makeText(Activity_VideoView.this, "link trong",
						Toast.LENGTH_LONG).show();
			} else {
				// Keeping the loaded URI lets a paused stream continue from where it stopped
				// instead of being opened again.
				if (path.equals(currentPath) && videoView != null) {
					videoView.start();
					videoView.requestFocus();
				} else {
					currentPath = path;
					videoView.setVideoURI(Uri.parse(currentPath));
					videoView.start();
					videoView.requestFocus();
					duration = videoView.getDuration();
					Log.d("duration",duration+"");
				}
				
			}
		} catch (Exception e) {
			// A failure is only logged and playback stopped; the play button icon is left as it
			// was.
			Log.d("VideoViewDemo", "error: " + e.getMessage(), e);
			if (videoView != null) {
				videoView.stopPlayback();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller.getVisibility() == View.GONE)
			setControlsVisibility(View.VISIBLE);
		touched=true;
		return prepared ? super.onTouchEvent(event) : false;
	}

	/**
	 * Called with GONE by the three-second task and with VISIBLE by onTouchEvent, so all five
	 * overlay views always share one state.
	 */
	void setControlsVisibility(int visibility) {
		seekBar.setVisibility(visibility);
		controller.setVisibility(visibility);
		playButton.setVisibility(visibility);
		backButton.setVisibility(visibility);
		titleFrame.setVisibility(visibility);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    if (fromUser) {
	    	// Seeks only for changes made by the user, to the same share of the clip as the 0-100 bar.
	    	int position = progress * duration / 100;
	    	// For progress 50 on a 120000 ms clip, 50*120000/100 = 60000, which the label shows as
	    	// 01:00.
	    	videoView.seekTo(position);
	    	currentTimeText.setText(formatTime(position+""));
	    }

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeks once more to where the thumb was released, using float math that gives the same 60000
	 * ms for 50 on a 120000 ms clip, and skips the seek when the length is 0 or -1.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int p = seekBar.getProgress();
		int temp;
		if(duration !=0 && duration != -1){
			temp = (int) ( (float) p  * (float) duration/ (float)100);
			Log.d("onStopTrackingTouch : Seeking to :", temp+"");
			videoView.seekTo(temp);
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			videoView.seekTo(savedPosition);
			videoView.resume();
			playVideo();
			// Playback starts again, so the button shows pause as it does at creation.
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
		}
	}

	@Override
	protected void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			savedPosition = videoView.getCurrentPosition();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers end with the activity, so neither keeps running nor holds it.
		bufferTimer.cancel();
		progressTimer.cancel();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// Fresh metrics are read because width and height swap on rotation.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);	
			// The existing params object is reused, with width and height set to the full
			// landscape screen and no margins.
			LayoutParams lp = (LayoutParams) videoContainer.getLayoutParams();
			lp.width = metrics.widthPixels;
			lp.height = metrics.heightPixels;
			lp.setMargins(0, 0, 0,0);
			videoContainer.setLayoutParams(lp);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// The field is read again for the same reason; the portrait branch below uses it too.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			LayoutParams lp = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels*2/3);
			lp.setMargins(0, (metrics.heightPixels-metrics.widthPixels*2/3)/2, 0, 0);
			videoContainer.setLayoutParams(lp);
		} 
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			LayoutParams lp = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels*2/3);
			lp.setMargins(0, (metrics.heightPixels-metrics.widthPixels*2/3)/2, 0, 0);
			videoContainer.setLayoutParams(lp);
		}

	}

	/**
	 * Runnable that calls playVideo on the activity it holds; because playVideo drives the
	 * VideoView and may show a toast, it has to be run on the UI thread.
	 */
	static final class PlayVideoRunnable
		implements Runnable
	{

		public final void run()
		{
			activity.playVideo();
		}

		final Activity_VideoView activity;

		PlayVideoRunnable(Activity_VideoView activity)
		{
			this.activity = activity;
		}
	}
}
