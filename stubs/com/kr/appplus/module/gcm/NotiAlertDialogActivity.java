/*
 * Stand-in for the push module: the popup that shows a push message (extras ptit, pmsg and prui)
 * in an alert dialog; a link in prui can be opened.
 */
package com.kr.appplus.module.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class NotiAlertDialogActivity extends Activity {

    protected abstract int getIconId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String uri = getIntent().getStringExtra("prui");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(getIconId())
                .setTitle(getIntent().getStringExtra("ptit"))
                .setMessage(getIntent().getStringExtra("pmsg"))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish());
        if (uri != null && !uri.isEmpty()) {
            builder.setNeutralButton("Open", (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                finish();
            });
        }
        builder.show();
    }
}
