// Stand-in for the easeui kit's EaseCommonUtils (com.easemob.easeui.utils), which no registry serves.
package com.easemob.easeui.utils;

import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;

public class EaseCommonUtils {
	/** The section letter from the nick (else the username): A-Z for a Latin letter, otherwise "#". */
	public static void setUserInitialLetter(EaseUser user) {
		String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
		char c = TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(name.charAt(0));
		user.setInitialLetter(c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
	}
}
