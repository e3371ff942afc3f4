/*
 * Stand-in for the push module: turns the screen on for a short while.
 */
package com.kr.appplus.module.gcm;

import android.content.Context;
import android.os.PowerManager;

public class WakeScreen {

    public static void screenWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "appplus:push")
                .acquire(10000);
    }
}
