/*
 * Stand-in for the push module: the activity that registers the app with GCM.
 */
package com.kr.appplus.module.gcm;

import android.app.Activity;

import com.google.android.gcm.GCMRegistrar;

public class AppplusGcmActivity extends Activity {

    protected void initGCMProvider() {
        AppplusGcmConfig.context = getApplicationContext();
        GCMRegistrar.register(this, AppplusGcmConfig.getSENDER_ID());
    }
}
