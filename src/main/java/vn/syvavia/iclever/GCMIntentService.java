package vn.syvavia.iclever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

import org.json.JSONObject;

import unnamed.AppState;
import unnamed.DeviceRegistrar;
import unnamed.NotificationPayload;
import unnamed.r;

public class GCMIntentService extends GCMBaseIntentService {

  @Override
  public void onRegistered(Context context, String registrationId) 
  {
	  DeviceRegistrar.register(context, registrationId+ "", AppState.userId);
  }

  @Override
  protected void onUnregistered(Context context, String registrationId) {
  }
  
  @Override
  protected void onMessage(Context context, Intent intent) 
  {
	  String message = intent.getStringExtra("payload");
	  NotificationPayload payload = new NotificationPayload(getApplicationContext(),message);
	  
	  Context vContext = payload.context;
	  	
		try
		{
			r.d notification = 
					new r.d(vContext);
			notification.r.flags |= 
					Notification.FLAG_AUTO_CANCEL;
			JSONObject js = new JSONObject(payload.content);
			int type = js.getInt("TypeNotify");
			Intent intentNotify = null;
			
			switch(type)
			{
			case 0:
			{
				String title = js.getString("Title");
				String url = js.getString("Url");
				String content = js.getString("Content");
				notification.b = title;
				notification.c = content;
				notification.a(R.drawable.icon);
				notification.b(Notification.DEFAULT_ALL); 
				notification.a(System.currentTimeMillis());
				int subtype = js.getInt("Type");
	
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
				js.getString("MatchId");
				
				notification.b = title;
				notification.c = content;
				notification.a(R.drawable.icon);
				notification.b(Notification.DEFAULT_ALL); 
				notification.a(System.currentTimeMillis());
				intentNotify = 
						new Intent(vContext, Activity_Splash.class);
			}
			break;
			}
			
			intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notification.d = PendingIntent.getActivity(vContext, 0, intentNotify, 0);
			
			NotificationManager nm = (NotificationManager)vContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			int random = (new Random()).nextInt(100);
			
			nm.notify(random, r.a().a(notification));		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
  }

  @Override
  protected void onError(Context context, String errorId) {
  }

}
