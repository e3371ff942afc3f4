/*
 * Popup started by GCMIntentService's handler; it only supplies the launcher icon to the inherited
 * dialog.
 */
package com.kt.SpermWarWorldWide_G;

import com.kr.appplus.module.gcm.NotiAlertDialogActivity;

public class PushGcmViewActivity extends NotiAlertDialogActivity {
	/**
	 * 아이콘 리소스 설정
	 */
	@Override
	protected int getIconId() {
		return R.drawable.ic_launcher;
	}
	
}
