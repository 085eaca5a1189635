/*
 * Process-wide holder of chat preferences in the private file hxmob_setting. The four message
 * switches (notification, sound, vibrate, speaker) default to on, and the group and contact sync
 * flags default to off. Each setter commits at once.
 */
package com.taldavex.yungou.utils.hxmob;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置与同步状态 (SharedPreferences); 使用前先 init
 */
public class PreferenceManager {
	/**
	 * The instance is null until init runs, so getInstance before init returns null.
	 */
	private static PreferenceManager instance;
	private SharedPreferences sp;

	private PreferenceManager(Context context) {
		sp = context.getSharedPreferences("hxmob_setting", Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		// The application context keeps the stored reference valid for the whole process. Calling
		// init again replaces the instance.
		instance = new PreferenceManager(context.getApplicationContext());
	}

	public static PreferenceManager getInstance() {
		return instance;
	}

	public void setSettingMsgNotification(boolean on) {
		sp.edit().putBoolean("msg_notification", on).commit();
	}

	public boolean getSettingMsgNotification() {
		// Unset keys read as true, so notifications stay on until turned off.
		return sp.getBoolean("msg_notification", true);
	}

	public void setSettingMsgSound(boolean on) {
		sp.edit().putBoolean("msg_sound", on).commit();
	}

	public boolean getSettingMsgSound() {
		return sp.getBoolean("msg_sound", true);
	}

	public void setSettingMsgVibrate(boolean on) {
		sp.edit().putBoolean("msg_vibrate", on).commit();
	}

	public boolean getSettingMsgVibrate() {
		return sp.getBoolean("msg_vibrate", true);
	}

	public void setSettingMsgSpeaker(boolean on) {
		sp.edit().putBoolean("msg_speaker", on).commit();
	}

	public boolean getSettingMsgSpeaker() {
		return sp.getBoolean("msg_speaker", true);
	}

	public void setGroupsSynced(boolean synced) {
		sp.edit().putBoolean("groups_synced", synced).commit();
	}

	public boolean isGroupsSynced() {
		// Reads false until set, so a fresh install starts unsynced.
		return sp.getBoolean("groups_synced", false);
	}

	public void setContactSynced(boolean synced) {
		sp.edit().putBoolean("contact_synced", synced).commit();
	}

	public boolean isContactSynced() {
		return sp.getBoolean("contact_synced", false);
	}
}
