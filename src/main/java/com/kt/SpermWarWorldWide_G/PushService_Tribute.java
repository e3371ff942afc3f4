/*
 * Started service that posts a fixed-text notification and toast, then stops itself. Unlike the
 * Stamina service it reads no extras, and tapping the notification opens InitGcmActivity.
 */
package com.kt.SpermWarWorldWide_G;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class PushService_Tribute extends Service 
{
	
	public IBinder onBind(Intent intent) 
	{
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
		// Uses the same offsets as the Stamina service, 22341 + startId and 12341 + startId, so
		// each start posts a separate notification. The two services produce the same ids when
		// their startIds are equal.
		PendingIntent pendingintent = PendingIntent.getActivity(this, 22341 + startId, new Intent(this,InitGcmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

		String ticker = "주인님 조공이 도착했습니다."; 

		Notification notification = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
		notification.setLatestEventInfo(this, "주인님 조공이 도착했습니다.", "주인님 조공이 도착했습니다.", pendingintent);

		nm.notify(12341 + startId, notification);
      
		Toast.makeText(this, "주인님 조공이 도착했습니다.", Toast.LENGTH_SHORT).show();
		
		stopSelf();

      return START_STICKY_COMPATIBILITY;
    }
}
