/*
 * Each name maps to one lazily created executor with a single thread and an unbounded queue. Tasks
 * under one name therefore run one after another in submission order, while different names run in
 * parallel. Pools are never removed or shut down.
 */
package com.taldavex.yungou.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按名字管理的单线程池
 */
public class ThreadManager {
	private static final Map<String, ThreadPoolProxy> sPools = new HashMap<String, ThreadPoolProxy>();

	/**
	 * The method is synchronized so that two callers asking for the same new name get the same
	 * pool.
	 */
	public static synchronized ThreadPoolProxy getSinglePool(String name) {
		ThreadPoolProxy pool = sPools.get(name);
		if (pool == null) {
			pool = new ThreadPoolProxy();
			sPools.put(name, pool);
		}
		return pool;
	}

	public static class ThreadPoolProxy {
		private final ThreadPoolExecutor mPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());

		public void execute(Runnable run) {
			mPool.execute(run);
		}

		/** 取消尚未开始的任务 */
		public void cancel(Runnable run) {
			// Only a task that is still queued is removed, matched by equals; a running task keeps
			// running.
			mPool.getQueue().remove(run);
		}
	}
}
