/*
 * Receives push messages from the GCM library and turns each one into a status-bar notification
 * plus a popup dialog. onMessage hands RECEIVE intents to showMessage. showMessage URL-decodes
 * four extras, posts a notification through onGenerateNotification, then passes the same values in
 * a Hashtable to the static handler. The handler wakes the screen and starts PushGcmViewActivity.
 * Registration callbacks store the registration id with the device id through AppplusGcmConfig,
 * and both notification builders post under id 0, so each new notification replaces the previous
 * one.
 */
package com.kt.SpermWarWorldWide_G;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.kr.appplus.module.gcm.AppplusGcmConfig;
import com.kr.appplus.module.gcm.WakeScreen;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

public class GCMIntentService extends GCMBaseIntentService {
	
	
    private static final String TAG = "GCMIntentService";
	/**
	 * Reassigned by onGenerateNotification on every call and then used for its notify.
	 */
	static NotificationManager notyManager;
	/**
	 * Large icon for the Jelly Bean and later builder path. showMessage loads it before calling
	 * onGenerateNotification, which reads it.
	 */
	private static Bitmap bmLargeIcon ;
	
	
    public GCMIntentService() {
        // The sender id is handed to the GCM base class, which uses it for registration.
        super(AppplusGcmConfig.getSENDER_ID());
    }
 
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // Pairs the GCM registration id with the telephony device id. Any exception, including one
        // from getDeviceId, is logged as a warning and nothing is stored.
        TelephonyManager tmgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        try{
              // 단말 단일값
              String udid = tmgr.getDeviceId();
              AppplusGcmConfig.setRegistrationId(registrationId, udid);
        
        }catch(Exception e){
            Log.w(TAG, e.toString());
        }
    }
 
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // This check only chooses whether to log the ignore message; no other work is done on
        // unregister.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }
    
    @Override
    protected void onMessage(Context context, Intent intent) {
    	
    	 try
 		{ 
            // Only the RECEIVE action is handled. A null action throws here and lands in the
            // catch, as does any failure inside showMessage, so a bad message is logged rather
            // than ending the call with an exception.
            if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){

         	   	Log.i(TAG, "Received message");
	    	    showMessage(context, intent);  
                
            }
 		}
 		catch(Exception e)
 		{
 			Log.e(TAG,"No data  on notification : " + e);
 		}	
    }
    
    /**
     * Bound to the looper of the thread that loads the class. Each message carries a Hashtable
     * with context, title, message, uri and type entries built in showMessage.
     */
    private static Handler handler = new Handler(){
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        Map<String, Object> map = (Hashtable<String, Object>)msg.obj;
	         
	        Context context = (Context)map.get("context");
	        WakeScreen.screenWakeLock(context);
	     
	        Intent popupIntent = new Intent(context, PushGcmViewActivity.class);
	        Bundle bun = new Bundle();
	        
	        bun.putString("ptit", (String)map.get("title"));
	        bun.putString("pmsg", (String)map.get("message"));
	        bun.putString("prui", (String)map.get("uri"));
	        // The type entry comes from the pflag extra and must be decimal integer text,
	        // otherwise parseInt throws inside the handler.
	        bun.putInt("ptype", Integer.parseInt((String)map.get("type")));
	        
	        popupIntent.putExtras(bun);
	        // NEW_TASK is needed because the stored context may not be an activity.
	        popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(popupIntent); 
	    }
    };

    public void showMessage(Context context, Intent intent){ 
    	
		// Extra keys are ptit, pmsg, pflag and purl, with pflag carried on as type and purl as
		// uri. Each value is URL-decoded, so for example "a%20b" becomes "a b".
		final String title = URLDecoder.decode(intent.getStringExtra("ptit"));
		final String msg = URLDecoder.decode(intent.getStringExtra("pmsg"));
		final String type = URLDecoder.decode(intent.getStringExtra("pflag"));
		final String uri = URLDecoder.decode(intent.getStringExtra("purl"));
		
    	// This must come before onGenerateNotification, which reads bmLargeIcon when building on
    	// Jelly Bean or later.
    	bmLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_gcm);
    	onGenerateNotification(context,title, msg, 0L);
    	
    	Runnable runnable = new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() { 
				Map<String, Object> map = new Hashtable<String, Object>();
	        	Message message = new Message();
	        	map.put("message",msg);
	        	map.put("context",context);
	        	map.put("title", title);
	        	map.put("uri", uri);
	        	map.put("type", type);
	        	message.obj = map;
	        	handler.sendMessage(message);
			} 
    		
    	};
    	// The runnable runs directly on the calling thread, so the only hand-off is
    	// handler.sendMessage, which queues the popup for the handler's thread.
    	runnable.run(); 	
    }
    
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // Builds the text from the gcm_deleted string and the count of deleted messages. The empty
        // uri makes the notification open the main activity.
        String message = getString(R.string.gcm_deleted, total);
        generateNotification(context, message,"");
        
    }
    
    @Override
    public void onError(Context context, String errorId) {  
        Log.i(TAG, "Received error: " + errorId);
    }
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
    }
    
    
    /**
     * Builds a notification with the legacy constructor. An empty uri opens SpermWarWorldWide; any
     * other text opens an ACTION_VIEW for that parsed uri.
     */
    private static void generateNotification(Context context, String message,String uri) {
        int icon = R.drawable.ic_stat_gcm;
        long when = System.currentTimeMillis();

        Uri adUri = Uri.parse(uri);   
        WakeScreen.screenWakeLock(context);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.ad_title);
        Intent notificationIntent;
        
        /*링크없는 noty */ 
        if(uri.equals("")){ 
       		notificationIntent = new Intent(context, SpermWarWorldWide.class);        
        /*링크가있는 noty */
        }else{ 
        	notificationIntent = new Intent(Intent.ACTION_VIEW , adUri);
        }
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and clears
        // what sits above it, instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );

        // set intent so it does not start a new activity
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The pattern alternates off and on in milliseconds: wait 100, vibrate 100, wait 100,
        // vibrate 100.
        notification.vibrate = new long[] {100, 100, 100, 100}; 

        /* 
         * 배지 설정
         */
        notification.number = 1;         
        // onGenerateNotification also uses id 0, so either path replaces whatever the other last
        // posted.
        notificationManager.notify(0, notification);         
    }
    
    @SuppressWarnings("deprecation")
	private static void onGenerateNotification(Context context, String head, String body,
            long when) {
        
        int     icon    =  R.drawable.ic_stat_gcm;           // icon from resources
        
        // This is used only as the ticker on the pre-Jelly Bean path; for example, head "Hi" and
        // body "Sale" give "Hi\nSale".
        String message  = head + "\n" + body; 
        Intent notyIntent   = new Intent(context, SpermWarWorldWide.class);
        notyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        
        // Each call passes request code 0 and the same target intent, so it matches the same
        // PendingIntent.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notyIntent, 0);
        
        // notification object
        notyManager    = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        WakeScreen.screenWakeLock(context);
        
        Notification notification;
        // Before Jelly Bean the legacy constructor is used, with when as the timestamp
        // (showMessage passes 0). Later versions use BigTextStyle so the full body shows when
        // expanded, and when is not applied.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        notification = new Notification(icon, message, when);
	        notification.setLatestEventInfo(context, head, body,intent);
        } else {
        	
        	notification = new Notification.BigTextStyle( new Notification.Builder(context) // 빌더 객체를 만든다. 
        	    .setContentTitle(head) // setContentTitle 메소드를 이용해 타이틀을 설정한다.(자세한 메소드는 API 문서 참고할것)
        	    .setContentText(body) // setContetnText 메소드를 이용해 내용을 설정한다. 
        	    .setSmallIcon(icon) // setSmallIcon 메소드를 이용해 작은 아이콘을 설정한다.
        	    .setLargeIcon(bmLargeIcon) // setLargeIcon 메소드를 이용해 큰 아이콘을 설정한다. 
        	    .setTicker(null) // setTicker 메소드를 이용해 잠시 표시되었다가 사라지는 문자열을 설정한다.
        	    .setContentIntent(intent) //setContentIntent를 이용해 PendingIntent 객체를 설정한다. 사용자가 상태바의 알림을 눌렀을때 실행할 기능을 여기서 구현한다.
        	).setSummaryText(null).bigText(body).build();
        }       
        notification.flags |=  Notification.FLAG_AUTO_CANCEL;
        notification.vibrate = new long[] {100, 100, 100, 100};
        // The badge count is fixed at 1 rather than counting messages.
        notification.number = 1;  

        // trigger the notification
        int SERVER_DATA_RECEIVED = 0;  
        notyManager.notify(SERVER_DATA_RECEIVED, notification);
	 }
}
