/*
 * Process-wide executor for background tasks: a single lazily created instance wraps a cached
 * thread pool, which reuses idle threads and starts new ones when none are free.
 */
package com.dralaza.dajia.client.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class DefaultThreadPool {
	private static DefaultThreadPool instance;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable r) {
		pool.execute(r);
	}
}
