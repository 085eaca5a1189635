/*
 * Runs as a started service that repeatedly posts one EventBus event tagged "msm_infos_nums". A
 * Timer thread wakes every 30 seconds and sends message 10 to a Handler, and the Handler posts the
 * shared bean to the default EventBus on the Handler's thread. onCreate must build the timer,
 * handler and bean before onStart schedules the task, and onDestroy tears the timer and queued
 * messages down.
 */
package com.taldavex.yungou.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.taldavex.yungou.bean.EventBusBean;
import com.ypy.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class NetService extends Service {

	private Timer timer = null;
	private Handler handler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// One bean is built here and reused for every post instead of being created on each tick.
		eveBean = new EventBusBean<String>(null,
				"msm_infos_nums");
		timer = new Timer();
		// With no Looper argument, the Handler binds to the thread running onCreate, which is the
		// service's main thread, so EventBus posts happen there rather than on the Timer thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 10:
					if (eveBean == null) {
						eveBean = new EventBusBean<String>(null,
								"msm_infos_nums");
					}
					EventBus.getDefault().post(eveBean);
					break;

				default:
					break;
				}
			}
		};
	}

	private EventBusBean<String> eveBean;
	private TimerTask task = null;

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		getMsmNet();

	}

	private void getMsmNet() {

		// Only the first onStart schedules the repeating task on the timer; later starts keep it.
		// The task first fires after 5 s, then every 30 s.
		if (task != null) {
			return;
		}
		task = new TimerTask() {

			@Override
			public void run() {
				// Hands off from the Timer's background thread to the Handler's thread.
				handler.sendEmptyMessage(10);
			}
		};
		timer.schedule(task, 5000, 30000);

	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops future runs, and removing message 10 drops any tick still
		// queued for the Handler.
		timer.cancel();
		handler.removeMessages(10);
		super.onDestroy();
	}
}
