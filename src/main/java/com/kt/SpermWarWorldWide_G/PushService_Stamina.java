/*
 * Started service that turns one start request into a notification and a toast, then stops itself.
 * onStartCommand reads the TITLE and MSG extras, and tapping the notification opens
 * InitGcmActivity.
 */
package com.kt.SpermWarWorldWide_G;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class PushService_Stamina extends Service 
{
	
	public IBinder onBind(Intent intent) 
	{
		// Binding is not supported: onBind shows a toast and returns null.
		Toast.makeText(this, "NotificationMessage::onBind", Toast.LENGTH_SHORT).show();
        return null;
    }
	
	
	public void onCreate()
	{
		super.onCreate();
	}
    @Override	
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
		super.onStartCommand(intent, flags, startId);

		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The request code 22341 + startId and the notification id 12341 + startId change with
		// each start. For example, startId 3 gives 22344 and 12344, so earlier notifications are
		// kept rather than replaced.
		PendingIntent pendingintent = PendingIntent.getActivity(this, 22341 + startId, new Intent(this,InitGcmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
		
		String strTitle = intent.getStringExtra("TITLE");
		String strMsg = intent.getStringExtra("MSG");
		String ticker = strMsg; 

		Notification notification = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
		notification.setLatestEventInfo(this, strTitle, strMsg, pendingintent);

		nm.notify(12341 + startId, notification);
      
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		
		stopSelf();

      return START_STICKY_COMPATIBILITY;
    }
}
