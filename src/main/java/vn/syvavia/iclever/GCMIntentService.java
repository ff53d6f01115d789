/*
 * Handles push messaging: a new registration id is sent to the server with the current user id,
 * and each incoming message becomes a status-bar notification. The message's payload is parsed as
 * JSON, and TypeNotify and a subtype choose the text and whether tapping opens the splash screen
 * or a URL. Any parse or missing-key failure is caught and the message is dropped.
 */
package vn.syvavia.iclever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

import org.json.JSONObject;

import unnamed.AppState;
import unnamed.NotificationPayload;
import unnamed.ServerRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

  @Override
  public void onRegistered(Context context, String registrationId) 
  {
	  // Appending an empty string makes the id a String; a null id would be sent as the text
	  // "null".
	  ServerRegistrar.register(context, registrationId+ "", AppState.userId);
  }

  @Override
  protected void onUnregistered(Context context, String registrationId) {
  }
  
  @Override
  protected void onMessage(Context context, Intent intent) 
  {
	  // The raw payload extra is wrapped in NotificationPayload, which supplies the context and
	  // JSON content used below.
	  String message = intent.getStringExtra("payload");
	  NotificationPayload payload = new NotificationPayload(getApplicationContext(),message);
	  
	  Context vContext = payload.context;
	  	
		try
		{
			NotificationCompat.Builder notification = 
					new NotificationCompat.Builder(vContext);
			notification.setAutoCancel(true);
			JSONObject js = new JSONObject(payload.content);
			int type = js.getInt("TypeNotify");
			Intent intentNotify = null;
			
			// TypeNotify 0 is a general notice whose Type picks the tap target; TypeNotify 1
			// always opens the splash screen.
			switch(type)
			{
			case 0:
			{
				String title = js.getString("Title");
				String url = js.getString("Url");
				String content = js.getString("Content");
				notification.setContentTitle(title);
				notification.setContentText(content);
				notification.setSmallIcon(R.drawable.icon);
				notification.setDefaults(Notification.DEFAULT_ALL); 
				notification.setWhen(System.currentTimeMillis());
				int subtype = js.getInt("Type");
	
				// Type 1 opens the splash screen and Type 2 opens Url; any other value leaves
				// intentNotify null, so setFlags throws and the catch drops the notification.
				switch(subtype)
				{
					case 1:
					{	
						intentNotify = 
							new Intent(vContext, Activity_Splash.class);
					}
					break;
					case 2:
					{	
						Intent notificationIntent = 
								new Intent(Intent.ACTION_VIEW);
						notificationIntent.setData(Uri.parse(url));
						intentNotify = notificationIntent;
					}
				break;
				}
			}
			break;
			case 1:
			{
				String title = js.getString("Title");
				String content = js.getString("Content");
				// The value is discarded, but getString throws if MatchId is absent, so such
				// messages show no notification.
				js.getString("MatchId");
				
				notification.setContentTitle(title);
				notification.setContentText(content);
				notification.setSmallIcon(R.drawable.icon);
				notification.setDefaults(Notification.DEFAULT_ALL); 
				notification.setWhen(System.currentTimeMillis());
				intentNotify = 
						new Intent(vContext, Activity_Splash.class);
			}
			break;
			}
			
			// NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses
			// the target if it is already on top.
			intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notification.setContentIntent(PendingIntent.getActivity(vContext, 0, intentNotify, 0));
			
			NotificationManager nm = (NotificationManager)vContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Random id from 0 to 99 so most notifications stack; two messages drawing the same id
			// replace one another.
			int random = (new Random()).nextInt(100);
			
			nm.notify(random, notification.getNotification());		
		}
		catch(Exception ex)
		{
			// Catches JSON errors, missing keys and a null tap intent alike; the message is then
			// lost without a notification.
			ex.printStackTrace();
		}
  }

  @Override
  protected void onError(Context context, String errorId) {
  }

}
