/*
 * Robolectric tests that drive the app's push handling end to end through Start's helpers.
 * Launching must register with GCM and open the main activity. Broadcasts delivered to the app
 * must reach GCMIntentService, which must post notification 0, hold a wake lock and open
 * PushGcmViewActivity. The two notice services must post notification 12342. Each test reads its
 * evidence back from Robolectric's shadows: started intents, posted notifications, toasts and log
 * lines. getNextStartedActivity and getNextStartedService each remove the intent they return, so
 * each started intent can be read only once, in start order.
 */
package com.kt.SpermWarWorldWide_G;

import static com.kt.SpermWarWorldWide_G.Start.app;
import static com.kt.SpermWarWorldWide_G.Start.deliver;
import static com.kt.SpermWarWorldWide_G.Start.launch;
import static com.kt.SpermWarWorldWide_G.Start.open;
import static com.kt.SpermWarWorldWide_G.Start.runStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * GCMBaseIntentService and GCMRegistrar in the stubs use the same action names; a REGISTRATION
     * intent is told apart from a push message only by this action.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    /**
     * Returns null when nothing was posted under that id, which the tests rely on to assert that
     * no notification was shown.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Reads the activity class that the notification's PendingIntent would start; this needs an
     * activity PendingIntent with an explicit component, or it throws a NullPointerException.
     */
    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * Joins every message logged under the GCMIntentService tag, one per line, so a test can match
     * two consecutive messages as a single string.
     */
    private static String gcmLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService")) log.append(item.msg).append('\n');
        return log.toString();
    }

    private static Intent message() {
        return new Intent(RECEIVE).putExtra("ptit", "Hello%20there").putExtra("pmsg", "a+b")
                .putExtra("pflag", "2").putExtra("purl", "http%3A%2F%2Fexample.com");
    }

    @Test
    public void launchRegistersAndOpensTheMainActivity() throws Exception {
        // The launcher activity is expected to finish itself once it has started the main activity
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(launch().get().isFinishing());
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(SpermWarWorldWide.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The started-activity and started-service queues are separate, so the started activity
        // and the service start that the REGISTRATION answer caused can be read in either order.
        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(REGISTRATION, registration.getAction());
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        // The app must declare its own C2D_MESSAGE permission with signature protection and also
        // request it.
        PermissionInfo c2d = app().getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, c2d.getProtection());
        String[] used = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(used).contains(c2d.name));
    }

    @Test
    public void registrationReachesThePushServer() throws Exception {
        launch();
        // Still false here: the registration answer is only queued until runStartedService hands
        // it to GCMIntentService.
        assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
        runStartedService();
        assertTrue(GCMRegistrar.isRegisteredOnServer(app()));
    }

    @Test
    public void deviceIdFailureIsOnlyLogged() throws Exception {
        launch();
        // With READ_PHONE_STATE withdrawn, reading the device id throws SecurityException. The
        // service must catch it, log it as its first GCMIntentService message, and stay
        // unregistered.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        runStartedService();
        assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
        assertTrue(ShadowLog.getLogsForTag("GCMIntentService").get(0).msg.contains("SecurityException"));
    }

    @Test
    public void pushMessageNotifiesWakesAndOpensThePopup() throws Exception {
        deliver(message());
        Notification notification = notification(0);
        assertEquals("Hello there", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("a b", shadowOf(notification).getBigText().toString());
        assertNotNull(notification.getLargeIcon());
        assertEquals(SpermWarWorldWide.class.getName(), target(notification));
        // The WakeScreen stub acquires the lock for 10000 ms, so it is still held when the test
        // checks it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Idling first lets any work the service posted to the main thread run, so the popup's
        // start is in the queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(PushGcmViewActivity.class.getName(), popup.getComponent().getClassName());
        Bundle extras = popup.getExtras();
        assertEquals("Hello there", extras.getString("ptit"));
        assertEquals("a b", extras.getString("pmsg"));
        // The link arrives as purl but must reach the popup as prui, which NotiAlertDialogActivity
        // reads.
        assertEquals("http://example.com", extras.getString("prui"));
        assertEquals(2, extras.getInt("ptype"));
    }

    @Test
    public void incompleteMessageOrOtherActionShowsNothing() throws Exception {
        Intent incomplete = message();
        incomplete.removeExtra("pflag");
        deliver(incomplete);
        // This intent goes straight to the service, not through a broadcast; in the stub base
        // class an action other than REGISTRATION still reaches onMessage.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent("other")).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(0));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The expected log text has two spaces and must match exactly.
        assertTrue(gcmLog().contains("No data  on notification"));
    }

    @Test
    public void popupShowsTheMessageAndOpensItsLink() throws Exception {
        Activity popup = open(new Intent(app(), PushGcmViewActivity.class).putExtra("ptit", "Title")
                .putExtra("pmsg", "Body").putExtra("prui", "http://example.com")).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());

        // The neutral button exists only because prui is non-empty; clicking it must start
        // ACTION_VIEW for the link and finish the popup.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com", view.getDataString());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void deletedMessagesNoticeCountsThem() throws Exception {
        // The stub base class parses total_deleted with Integer.parseInt, so "3" reaches
        // onDeletedMessages as 3, and the text must be gcm_deleted formatted with that count.
        deliver(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        Notification notification = notification(0);
        assertEquals(app().getString(R.string.ad_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(app().getString(R.string.gcm_deleted, 3), shadowOf(notification).getContentText().toString());
        assertEquals(SpermWarWorldWide.class.getName(), target(notification));
    }

    @Test
    public void unregisteredAndErrorAnswersAreLogged() throws Exception {
        // Each deliver runs the service once, so the three answers are handled in this order and
        // their log lines appear in it.
        deliver(new Intent(REGISTRATION).putExtra("unregistered", app().getPackageName()));
        deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        deliver(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
        String log = gcmLog();
        // The unregister callback must log both lines back to back.
        assertTrue(log.contains("Device unregistered\nIgnoring unregister callback"));
        // The stub routes SERVICE_NOT_AVAILABLE to onRecoverableError and every other error to
        // onError.
        assertTrue(log.contains("Received recoverable error: SERVICE_NOT_AVAILABLE"));
        assertTrue(log.contains("Received error: ACCOUNT_MISSING"));
    }

    private static void assertNoticeAndToast(ServiceController<? extends Service> service, String title, String text) {
        // Both notice services are expected to post under id 12341 + 1 = 12342, open
        // InitGcmActivity, toast the same text and stop themselves.
        Notification notification = notification(12341 + 1);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        assertEquals(text, shadowOf(notification).getContentText().toString());
        assertEquals(InitGcmActivity.class.getName(), target(notification));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void staminaServiceNotifies() {
        Intent intent = new Intent(app(), PushService_Stamina.class).putExtra("TITLE", "Stamina").putExtra("MSG", "Full");
        // startCommand(0, 1) passes flags 0 and start id 1, with TITLE and MSG as the notice's
        // title and text.
        ServiceController<PushService_Stamina> service = Robolectric.buildService(PushService_Stamina.class, intent).create().startCommand(0, 1);
        assertNoticeAndToast(service, "Stamina", "Full");
        assertNull(service.get().onBind(intent));
        // onBind must return null and still show its own toast, which replaces the latest toast
        // text.
        assertEquals("NotificationMessage::onBind", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tributeServiceNotifies() {
        // The tribute service takes no extras; this fixed text is expected as both the title and
        // the content text.
        String text = "주인님 조공이 도착했습니다.";
        assertNoticeAndToast(Robolectric.buildService(PushService_Tribute.class).create().startCommand(0, 1), text, text);
    }
}
