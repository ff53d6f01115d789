/*
 * Shows a share screen whose buttons send a fixed share text and link by SMS, email, Twitter or
 * Facebook, or open the fanpage-like screen. Facebook posting runs through a PendingAction: a
 * click records POST_STATUS_UPDATE, and performPendingAction runs it at once when it can, or later
 * when statusCallback sees the session token updated after publish permission is granted.
 * UiLifecycleHelper receives every lifecycle event and activity result, so the Facebook session
 * and pending share-dialog calls stay tracked. The pending action is saved to and restored from
 * the instance-state bundle, so a recreated activity can still finish a post.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Date;
import java.util.List;

import unnamed.SmsSender;

public class CopyOfActivity_Share extends Activity implements View.OnClickListener
{
	
	private ImageView smsView;
	private ImageView faceView;
	private ImageView emailView;
	private ImageView twitterView;
	
	   /**
	    * Typed view over a Graph response, used to read its "name" field after a status post
	    * succeeds.
	    */
	   interface NamedGraphObject extends GraphObject
	    {

	        public abstract String getName();
	    }
		/**
		 * Facebook action waiting on permission or a session change; performPendingAction treats
		 * POST_PHOTO the same as NONE.
		 */
		enum PendingAction
	    {
	        NONE, POST_PHOTO, POST_STATUS_UPDATE;
	    }

	    /**
	     * Bundle key under which the pending action's enum name is saved and later read back in
	     * onCreate.
	     */
	    private static final String PENDING_ACTION_BUNDLE_KEY = "bluesea.vn.gieoque:PendingAction";
	    /**
	     * Passed as the place and tag list of the Graph status-update request.
	     */
	    private GraphPlace place;
	    private List<GraphUser> tags;
	    private PendingAction pendingAction = PendingAction.NONE;
	    /**
	     * Set once in onCreate; when true, Facebook posting uses the native share dialog instead
	     * of a Graph request and needs no session.
	     */
	    private boolean canPresentShareDialog;
	    /**
	     * Graph status posting is attempted only when this is non-null; its first name goes into
	     * the message.
	     */
	    private GraphUser user;
	    /**
	     * Created in onCreate with statusCallback, so session state changes reach that callback.
	     */
	    private UiLifecycleHelper uiHelper;
	    
	    public void onStart()
	    {
	        super.onStart();
	        // Paired with activityStop in onStop so analytics counts this screen's visible time.
	        EasyTracker.getInstance(this).activityStart(this);
	    }

	    public void onStop()
	    {
	        super.onStop();
	        EasyTracker.getInstance(this).activityStop(this);
	    }

	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_share);
			
			 ImageButton back_btn = (ImageButton)findViewById(R.id.banner_back);
			 back_btn.setOnClickListener(this);
			 back_btn.setVisibility(View.VISIBLE);
			 TextView titleView = (TextView)findViewById(R.id.banner_text);
			 titleView.setText("Chia sẻ bạn bè");
			 
			 smsView = (ImageView)findViewById(R.id.layout_share_sms);
			 smsView.setOnClickListener(this);
			 faceView = (ImageView)findViewById(R.id.layout_share_face);
			 faceView.setOnClickListener(this);
			 emailView = (ImageView)findViewById(R.id.layout_share_email);
			 emailView.setOnClickListener(this);
			 twitterView = (ImageView)findViewById(R.id.layout_share_twitter);
			 twitterView.setOnClickListener(this);
			 
	        // The helper must get onCreate with the saved state so an existing Facebook session is
	        // restored before any click is handled.
	        uiHelper = new UiLifecycleHelper(this, statusCallback);
	        uiHelper.onCreate(savedInstanceState);
	        Button likeFanpageButton;
		    
		    likeFanpageButton = (Button)findViewById(R.id.layout_share_like_fanpage);
		    likeFanpageButton.setOnClickListener(this);
	        // onSaveInstanceState always writes this key, so the name is expected; valueOf would
	        // throw on a missing or unknown name.
	        if (savedInstanceState != null)
	        {
	            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
	            pendingAction = PendingAction.valueOf(name);
	        }
	        // Asks once whether the installed Facebook app can show the SHARE_DIALOG feature; the
	        // answer is kept for the activity's lifetime.
	        FacebookDialog.ShareDialogFeature arrayOfShareDialogFeature[] = new FacebookDialog.ShareDialogFeature[1];
	        arrayOfShareDialogFeature[0] = FacebookDialog.ShareDialogFeature.SHARE_DIALOG;
	        canPresentShareDialog = FacebookDialog.canPresentShareDialog(this, arrayOfShareDialogFeature);
	        
	    }

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.layout_share_sms:
				// Message is share_text, a space, then share_link, with an empty recipient so the
				// user picks one.
				SmsSender.sendSms(this, getResources().getString(R.string.share_text)
						+ " " + getResources().getString(R.string.share_link),
						"");
				
				
				break;
			// With an active session that has publish_actions, post now; with an opened session
			// lacking it, request the permission and let statusCallback post once the token
			// updates; otherwise post through the share dialog if one can be shown. A session that
			// exists but is not opened, with no dialog available, leaves the action pending.
			case R.id.layout_share_face:
				PendingAction action = PendingAction.POST_STATUS_UPDATE;
				boolean allowNoSession = canPresentShareDialog;
				Session session = Session.getActiveSession();
				if (session != null)
				{
					pendingAction = action;
					if (hasPublishPermission())
					{
						performPendingAction();
						break;
					}
					if (session.isOpened())
					{
						session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, "publish_actions"));
						break;
					}
				}
				if (allowNoSession)
				{
					pendingAction = action;
					performPendingAction();
				}
			        
				break;
			case R.id.layout_share_email:
				// EXTRA_EMAIL holds one empty address, so the recipient is filled in by the user;
				// the rfc822 type narrows the chooser to email apps.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { "" });
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.share_text));
				email.putExtra(android.content.Intent.EXTRA_TEXT,
						"Tải ứng dụng iClever tại:" + 
								getResources().getString(R.string.share_link));
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
				break;
	
			case R.id.layout_share_like_fanpage:
			{
				// Starts the fanpage screen as not yet liked; its result arrives in
				// onActivityResult, which only forwards it to uiHelper.
				Intent fbactivity = new Intent(this, FBLikeActivity.class);
				fbactivity.putExtra("like",false);
				startActivityForResult(fbactivity, 1000);
			}
			break;
			case R.id.layout_share_twitter:
				// Builds a Twitter web intent with share_text and share_link as the text and url
				// query values, and opens it with whatever app handles that URL.
				Uri twitter = Uri
				.parse("https://twitter.com/intent/tweet?text=" +
						getResources().getString(R.string.share_text) + " " +
						"&url=" + getResources().getString(R.string.share_link));
		Intent intent = new Intent(Intent.ACTION_VIEW, twitter);
		startActivity(intent);
			break;
			case R.id.banner_back:
				finish();
				break;
			default:
				break;
			}
			
		}
		
	    protected void onResume()
	    {
	        super.onResume();
	        uiHelper.onResume();
	        Session.getActiveSession();
	    }

	    protected void onSaveInstanceState(Bundle outState)
	    {
	        super.onSaveInstanceState(outState);
	        uiHelper.onSaveInstanceState(outState);
	        // Stored by enum name so onCreate can rebuild it with valueOf.
	        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	    }

	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Lets the Facebook SDK finish login, permission and share-dialog calls; share-dialog
	        // outcomes are reported to dialogCallback.
	        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	    }

	    

	    public void onPause()
	    {
	        super.onPause();
	        uiHelper.onPause();
	    }

	    public void onDestroy()
	    {
	        super.onDestroy();
	        uiHelper.onDestroy();
	    }

	    /**
	     * Clears pendingAction before acting so an action runs at most once; a status update with
	     * neither a share dialog nor user and permission puts it back to wait for a later session
	     * callback.
	     */
	    private void performPendingAction()
	    {
	        PendingAction previouslyPendingAction = pendingAction;
	        pendingAction = PendingAction.NONE;
	        switch (previouslyPendingAction)
	        {
	        case NONE:
	        case POST_PHOTO:
	        default:
	            return;

	        case POST_STATUS_UPDATE:
	            if (canPresentShareDialog)
	            {
	            	String packageName = getApplicationContext().getPackageName();
	                // The link points to this app's store page, built from the running package
	                // name.
	                FacebookDialog shareDialog = (new FacebookDialog.ShareDialogBuilder(this)
	                        .setName("iClever")).setDescription("Xem quảng cáo nhận tiền với iClever"
	                        		+ ": https://play.google.com/store/apps/details?id=")
	                        .setLink("https://play.google.com/store/apps/details?id=" + packageName)
	                        .build();
	                
	                // Registers the dialog call so its result, returned through onActivityResult,
	                // is matched and passed to dialogCallback.
	                uiHelper.trackPendingDialogCall(shareDialog.present());
	            } else
	            if (user != null && hasPublishPermission())
	            {
	                // Fills status_update with the user's first name and the current time as
	                // Date.toString text.
	                final String message = getString(R.string.status_update, new Object[] {
	                    user.getFirstName(), (new Date()).toString()
	                });
	                Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), message, place, tags, new Request.Callback() {

	                    // Runs when the async request finishes; on success it shows the posted
	                    // message with the name read from the response, on error the SDK's error
	                    // text.
	                    public void onCompleted(Response response)
	                    {
	                        GraphObject graphObject = response.getGraphObject();
	                        FacebookRequestError error = response.getError();
	                        String title = null;
	                        String alertMessage = null;
	                        if (error == null)
	                        {
	                            title = getString(R.string.success);
	                            String id = graphObject.cast(CopyOfActivity_Share.NamedGraphObject.class).getName();
	                            alertMessage = getString(R.string.successfully_posted_post, new Object[] {
	                        		message, id
	                            });
	                        } else
	                        {
	                            title = getString(R.string.error);
	                            alertMessage = error.getErrorMessage();
	                        }
	                        (new AlertDialog.Builder(CopyOfActivity_Share.this)).setTitle(title).setMessage(alertMessage).setPositiveButton(R.string.ok, null).show();
	                    }

	                });
	                request.executeAsync();
	            } else
	            {
	                pendingAction = PendingAction.POST_STATUS_UPDATE;
	            }
	            break;
	        }
	    }

	    /**
	     * False when there is no active session; otherwise true only if the granted permissions
	     * include publish_actions.
	     */
	    private static boolean hasPublishPermission()
	    {
	        Session session = Session.getActiveSession();
	        return session != null && session.getPermissions().contains("publish_actions");
	    }

	    /**
	     * Drops a pending action with a cancelled alert if login or permission was cancelled or
	     * refused; otherwise runs it once the session reports OPENED_TOKEN_UPDATED, the state
	     * after new permissions are granted.
	     */
	    private Session.StatusCallback statusCallback = new Session.StatusCallback()
	    {

	        @Override
			public final void call(Session session, SessionState sessionState, 
					Exception exception)
	        {
	            if (pendingAction != PendingAction.NONE && 
	            		(exception instanceof FacebookOperationCanceledException ||
	            				 exception instanceof FacebookAuthorizationException))
	            {
	                (new AlertDialog.Builder(CopyOfActivity_Share.this)).setTitle(R.string.cancelled)
	                		.setMessage(R.string.permission_not_granted)
	                .setPositiveButton(R.string.ok, null).show();
	                pendingAction = PendingAction.NONE;
	            } else
	            if (sessionState == SessionState.OPENED_TOKEN_UPDATED)
	                performPendingAction();
	            Session.getActiveSession();
	        }

	    };
	    /**
	     * Only logs share-dialog outcomes; it changes no state in the activity.
	     */
	    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {

	        @Override
			public final void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
	        {
	            Log.d("HelloFacebook", String.format("Error: %s", new Object[] {
	                error.toString()
	            }));
	        }

	        @Override
			public final void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
	        {
	            Log.d("HelloFacebook", "Success!");
	        }

	    };

}
