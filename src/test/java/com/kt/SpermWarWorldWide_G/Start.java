/*
 * Helpers shared with PushJobsTest do what the Android host does between the app's components.
 * launch and open build activities from intents; runStartedService and deliver run the
 * IntentService that a broadcast queued. Each helper removes the intent it reads from
 * Robolectric's queue of started intents, so calls must follow the order in which the app started
 * things. A helper that finds the queue empty fails on the null intent.
 */
package com.kt.SpermWarWorldWide_G;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android does: the launcher activity, then what the app
 * starts. Run by the README's start command, not by the tests; the tests use its host helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity on a phone with a device id. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Set before anything runs; deviceIdFailureIsOnlyLogged withdraws the permission after
        // launch so that reading this id fails.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        ActivityController<? extends Activity> launcher = open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Idling delivers the REGISTRATION broadcast that GCMRegistrar.register sent, so the
        // receiver queues the service start before launch returns.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /** Opens an activity that the app or the host started. */
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The intent must name an explicit component, since the class is loaded by that name;
        // setup then takes the activity through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Runs the service that a broadcast receiver started, as the host runs an IntentService. */
    static void runStartedService() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedService();
        // asSubclass throws ClassCastException when the started service is not an IntentService.
        Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** Delivers a GCM broadcast to the app and runs what it starts. */
    static void deliver(Intent gcm) throws Exception {
        // The broadcast is addressed the way GCMRegistrar.register addresses its answer: to the
        // app's package, with the package name as its category.
        app().sendBroadcast(gcm.setPackage(app().getPackageName()).addCategory(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
    }

    @Test
    public void start() throws Exception {
        // Logs go to standard output so that a run of start shows its two lines among the app's
        // own logs.
        ShadowLog.stream = System.out;
        ActivityController<? extends Activity> launcher = launch();
        Log.i("Start", "launcher " + launcher.get().getLocalClassName() + " finishing: " + launcher.get().isFinishing());
        runStartedService();
        Activity main = open(shadowOf(app()).getNextStartedActivity()).get();
        Log.i("Start", "opened " + main.getLocalClassName());
    }
}
