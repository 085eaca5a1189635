// Stand-in for the EaseMob chat SDK's EMChat (com.easemob.chat), which no registry serves.
// init(Context) gives the stand-in the app's storage, where the logged-in user is kept across restarts;
// a user still logged in gets the events again.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (isLoggedIn()) {
			EMEvents.start();
		}
	}

	Context getContext() {
		return context;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
