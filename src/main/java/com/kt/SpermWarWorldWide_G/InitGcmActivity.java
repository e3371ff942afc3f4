/*
 * Runs the inherited initGCMProvider, then launches SpermWarWorldWide in a new task and finishes
 * itself. If any step throws, the message is logged and finish is skipped, so this activity stays
 * open.
 */
package com.kt.SpermWarWorldWide_G;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kr.appplus.module.gcm.AppplusGcmActivity;

/**
 * Application provider Intent 엑티비티 
 */
public class InitGcmActivity extends AppplusGcmActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
	 
		try{
			Intent i = new Intent(this, SpermWarWorldWide.class);
			if(i != null){
				Log.i("test","InitGcmActivity.onCreate 21");
				initGCMProvider();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		 }catch(Exception e)
		{
			Log.w("InitGcmActivity",e.getMessage());
		}
	}
}
