package com.taldavex.yungou.engin;

/**
 * 环信 SDK 的封装 (单例)
 */
public class HxMobHelper {
	private static HxMobHelper instance;
	private boolean listenerRegistered;

	public static synchronized HxMobHelper getInstance() {
		if (instance == null) {
			instance = new HxMobHelper();
		}
		return instance;
	}

	/**
	 * 注册联系人与群组变化的监听 (重复调用只注册一次)。
	 * 账号部分只需登录; 联系人/群组事件的监听与广播由聊天部分加入。
	 */
	public synchronized void registerGroupAndContactListener() {
		if (listenerRegistered) {
			return;
		}
		listenerRegistered = true;
	}
}
