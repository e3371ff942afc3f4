/*
 * Stand-in for the push module and its push server: the GCM sender id, and the hand-over of a
 * device's registration to the server.
 */
package com.kr.appplus.module.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class AppplusGcmConfig {

    private static final String TAG = "AppplusGcmConfig";

    /** Set by AppplusGcmActivity.initGCMProvider. */
    static Context context;

    /** The app's GCM sender id (its project number at GCM). */
    private static final String SENDER_ID = "000000000000";

    public static String getSENDER_ID() {
        return SENDER_ID;
    }

    public static void setRegistrationId(String registrationId, String udid) {
        Log.i(TAG, "Registered on the push server: " + registrationId + " device " + udid);
        GCMRegistrar.setRegisteredOnServer(context, true);
    }
}
