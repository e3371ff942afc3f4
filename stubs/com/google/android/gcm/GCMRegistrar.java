/*
 * Stand-in for Google's GCM client library and the GCM service: register answers the app with a
 * REGISTRATION broadcast carrying a new registration id; the push server's registration is a
 * stored flag.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String ON_SERVER = "onServer";

    /**
     * The sender ids are ignored, and the answer is sent at once with a random id; Google's
     * register only asks the GCM service, which answers later.
     */
    public static void register(Context context, String... senderIds) {
        Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        answer.setPackage(context.getPackageName());
        answer.addCategory(context.getPackageName());
        answer.putExtra("registration_id", UUID.randomUUID().toString());
        context.sendBroadcast(answer);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ON_SERVER, flag).apply();
    }
}
